/*
 * Builds one resizable row with a centered generic series-error text and, for a non-blank message,
 * the supplied details panel centered below it.
 */
package com.intellij.bigdatatools.visualization.charts.core

import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Panel

internal class PlotErrorContent(
  private val message: String,
  private val inner: DialogPanel,
) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    panel.row {
      panel {
        row {
          text(ChartMessagesBundle.message("series.error")).align(AlignX.CENTER)
        }
        // The details panel is shown only when there is something to explain
        if (message.isNotBlank()) {
          row {
            // The message text itself is never rendered here; it only decides whether inner
            // appears.
            cell(inner).align(AlignX.CENTER)
          }
        }
      }
    }.resizableRow()
  }
}
