// Stand-in for the IntelliJ Platform's StringUtil (com.intellij.openapi.util.text), written from this project's callers.
package com.intellij.openapi.util.text

object StringUtil {
  // Keeps the start and the last suffixLength characters, joined by an ellipsis, within maxLength
  @JvmStatic
  fun shortenTextWithEllipsis(text: String, maxLength: Int, suffixLength: Int): String {
    if (text.length <= maxLength) return text
    val prefixLength = maxOf(0, maxLength - suffixLength - 1)
    return text.substring(0, prefixLength) + "\u2026" + text.substring(text.length - suffixLength)
  }
}
