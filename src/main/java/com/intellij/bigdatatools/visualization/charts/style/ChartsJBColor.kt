/*
 * Pairs an RGB value for light themes with one for dark themes, and picks between them each time
 * color is read, depending on whether Darcula is active.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.ui.JBColor
import com.intellij.util.ui.UIUtil
import java.awt.Color

class ChartsJBColor(var light: Int = 0, var dark: Int = 0) {
  constructor(lightColor: Color = JBColor.BLACK, darkColor: Color = JBColor.BLACK) : this(lightColor.rgb, darkColor.rgb)

  val color: Color get() {
    return if (UIUtil.isUnderDarcula()) {
      // Color(int) builds an opaque color, so any alpha bits stored in the value are ignored.
      Color(dark)
    }
    else {
      Color(light)
    }
  }
}
