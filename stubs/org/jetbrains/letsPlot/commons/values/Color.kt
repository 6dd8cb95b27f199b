// Stand-in for Lets-Plot's colour value (org.jetbrains.letsPlot.commons.values): channels only.
package org.jetbrains.letsPlot.commons.values

class Color(val red: Int, val green: Int, val blue: Int, val alpha: Int = 255) {
  companion object {
    val TRANSPARENT = Color(255, 255, 255, 0)
  }
}
