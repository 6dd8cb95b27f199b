/*
 * Action that drops one color scheme from the chart config, from the panel's scheme list and,
 * through its row, from the plot colors list, then redraws the list. The selection moves only when
 * the removed scheme was selected and another scheme is left.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import javax.swing.Icon
import javax.swing.JRadioButton

internal class RemoveColorSchemeAction(
  private val configurationPanel: ChartsConfigurationPanel,
  private val radioButton: JRadioButton,
  private val title: String,
  private val colorScheme: ChartsConfigurationPanel.ColorScheme,
  text: String,
  icon: Icon,
) : DumbAwareAction(text, null, icon) {
  override fun actionPerformed(e: AnActionEvent) {
    val config = configurationPanel.chartConfig
    config.colorSchemes = config.colorSchemes - title
    configurationPanel.colorSchemes.remove(colorScheme)
    // A scheme with no block has no row to remove.
    colorScheme.block?.let { configurationPanel.plotColorsList.remove(it) }

    // The selection moves to the first scheme left
    if (radioButton.isSelected) {
      val first = configurationPanel.colorSchemes.firstOrNull()
      if (first != null) {
        first.radioButton.isSelected = true
        // The config stores the selected scheme by its radio button text.
        config.colorScheme = first.radioButton.text
      }
    }
    configurationPanel.plotColorsList.revalidate()
    configurationPanel.plotColorsList.repaint()
  }
}
