// Stand-in for Lets-Plot's entry points (org.jetbrains.letsPlot): not a renderer; letsPlot() starts an empty Plot.
package org.jetbrains.letsPlot

import org.jetbrains.letsPlot.intern.Plot

fun letsPlot(): Plot = Plot()

class StatOptions(val kind: String)

object Stat {
  val identity = StatOptions("identity")
}
