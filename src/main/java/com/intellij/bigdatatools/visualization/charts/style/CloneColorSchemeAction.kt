/*
 * Action that duplicates the palette named by title into a new color scheme, under a name from
 * getNewColorSchemeName, then shows it in the list.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import javax.swing.Icon

internal class CloneColorSchemeAction(
  private val configurationPanel: ChartsConfigurationPanel,
  private val title: String,
  text: String,
  icon: Icon,
) : DumbAwareAction(text, null, icon) {
  override fun actionPerformed(e: AnActionEvent) {
    val config = configurationPanel.chartConfig
    val name = configurationPanel.getNewColorSchemeName()
    // Each color is built again as a new ChartsJBColor from its light and dark parts. Adding the
    // pair to the map would overwrite any scheme that already had the name.
    config.colorSchemes = config.colorSchemes + (name to config.getPalette(title).map { ChartsJBColor(it.light, it.dark) })
    configurationPanel.addColorScheme(name)
    configurationPanel.plotColorsList.revalidate()
    configurationPanel.plotColorsList.repaint()
  }
}
