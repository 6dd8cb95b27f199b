/*
 * Fills a UI DSL row with a labelled font size combo box and a labelled tick length spinner for
 * the axes, both starting from the chart config. Every change is written straight back to that
 * config: the font as a copy with only its size changed, and the tick length as the spinner's Int.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.ui.dsl.builder.Row
import javax.swing.JComboBox
import javax.swing.JSpinner
import javax.swing.SpinnerNumberModel

internal class AxesSettingsRowContent(
  private val configurationPanel: ChartsConfigurationPanel,
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    val fontSize = JComboBox(ChartsConfigurationPanel.defaultFontSizes).apply {
      selectedItem = configurationPanel.chartConfig.axesFont.size
      addActionListener {
        // A selection that is not a Float, such as no selection, is ignored.
        val size = selectedItem as? Float ?: return@addActionListener
        configurationPanel.chartConfig.axesFont = configurationPanel.chartConfig.axesFont.copy(size = size)
      }
    }
    // SpinnerNumberModel rejects a start value outside 0..50, so the stored tick length must lie
    // in that range; each step is 1.
    val tickLength = JSpinner(SpinnerNumberModel(configurationPanel.chartConfig.axesTickLength, 0, 50, 1)).apply {
      addChangeListener {
        configurationPanel.chartConfig.axesTickLength = value as Int
      }
    }
    row.label(ChartMessagesBundle.message("configuration.axes.fontSize"))
    row.cell(fontSize)
    row.label(ChartMessagesBundle.message("configuration.axes.tickLength"))
    row.cell(tickLength)
  }
}
