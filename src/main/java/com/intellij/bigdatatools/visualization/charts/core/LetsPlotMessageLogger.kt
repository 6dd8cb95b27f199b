/*
 * Sends each message from a list to the debug log of the Batik plot provider's logger, tagged with
 * a LetsPlot prefix.
 */
package com.intellij.bigdatatools.visualization.charts.core

import com.intellij.openapi.diagnostic.thisLogger
import org.jetbrains.letsPlot.batik.plot.component.DefaultPlotComponentProviderBatik

internal object LetsPlotMessageLogger : (List<String>) -> Unit {
  override fun invoke(messages: List<String>) {
    for (message in messages) {
      DefaultPlotComponentProviderBatik.thisLogger().debug("[LetsPlot:] $message")
    }
  }
}
