// Stand-in for Lets-Plot's layer tooltips (org.jetbrains.letsPlot.tooltips): an immutable list of tooltip lines.
package org.jetbrains.letsPlot.tooltips

class TooltipOptions(val lines: List<String> = emptyList()) {
  fun line(value: String) = TooltipOptions(lines + value)
}

fun layerTooltips() = TooltipOptions()
