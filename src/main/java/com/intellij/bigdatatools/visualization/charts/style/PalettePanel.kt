/*
 * Paints the palette as equal-width vertical stripes, and an empty palette gets the default
 * painting.
 */
package com.intellij.bigdatatools.visualization.charts.style

import java.awt.Graphics
import javax.swing.JPanel

class PalettePanel : JPanel() {
  var palette: List<ChartsJBColor> = listOf()

  override fun paintComponent(g: Graphics) {
    if (palette.isEmpty()) super.paintComponent(g)
    else {
      val singleWidth = width / palette.size
      var pos = 0

      palette.forEachIndexed { i, color ->
        g.color = color.color
        // Integer division leaves a remainder, so the last stripe runs to the edge: width 100 with
        // three colors gives 33, 33 and 34.
        g.fillRect(pos, 0, if (i != palette.size - 1) singleWidth else width - pos, height)
        pos += singleWidth
      }
    }
  }
}
