// Stand-in for Lets-Plot's PlotComponentProvider (org.jetbrains.letsPlot.awt.plot.component).
package org.jetbrains.letsPlot.awt.plot.component

import java.awt.Dimension
import javax.swing.JComponent

interface PlotComponentProvider {
  fun getPreferredSize(containerSize: Dimension): Dimension

  fun createComponent(containerSize: Dimension?): JComponent
}
