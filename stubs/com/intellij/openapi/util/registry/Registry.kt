// Stand-in for the IntelliJ Platform's Registry (com.intellij.openapi.util.registry): values come from system properties, written from this project's callers.
package com.intellij.openapi.util.registry

object Registry {
  @JvmStatic
  fun `is`(key: String, defaultValue: Boolean): Boolean = System.getProperty(key)?.toBooleanStrictOrNull() ?: defaultValue
}
