// Stand-in for the IntelliJ Platform's Logger (com.intellij.openapi.diagnostic): one line on System.err, written from this project's callers.
package com.intellij.openapi.diagnostic

class Logger private constructor(private val category: String) {
  fun debug(message: String) {
    if (java.lang.Boolean.getBoolean("idea.log.debug")) log("DEBUG", message)
  }

  fun info(message: String) = log("INFO", message)

  fun warn(message: String) = log("WARN", message)

  fun error(message: String) = log("ERROR", message)

  private fun log(level: String, message: String) = System.err.println("[$level] $category: $message")

  companion object {
    @JvmStatic
    fun getInstance(category: Class<*>): Logger = Logger(category.name)
  }
}

inline fun <reified T : Any> T.thisLogger(): Logger = Logger.getInstance(T::class.java)
