// Stand-in for the IntelliJ Platform's HiDPI scale (com.intellij.ui.scale): scale 1, written from this project's callers.
package com.intellij.ui.scale

object JBUIScale {
  @JvmStatic
  fun scale(i: Int): Int = i

  @JvmStatic
  fun scale(f: Float): Float = f
}
