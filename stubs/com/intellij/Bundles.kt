// Stand-in for the IntelliJ Platform's message bundles (com.intellij.CommonBundle, DynamicBundle): plain ResourceBundle + MessageFormat, written from this project's callers.
package com.intellij

import java.text.MessageFormat
import java.util.Locale
import java.util.ResourceBundle

object CommonBundle {
  fun getOkButtonText(): String = "OK"

  fun getCancelButtonText(): String = "Cancel"
}

open class DynamicBundle(private val bundleName: String) {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(bundleName, Locale.getDefault(), javaClass.classLoader) }

  fun getMessage(key: String, vararg params: Any): String {
    val pattern = bundle.getString(key)
    return if (params.isEmpty()) pattern else MessageFormat.format(pattern, *params)
  }
}
