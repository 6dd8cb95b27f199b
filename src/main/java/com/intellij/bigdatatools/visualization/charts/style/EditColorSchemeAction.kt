/*
 * Action behind a scheme's edit button. It opens a PaletteDialog on the palette named by the radio
 * button's text. On OK, it saves the edited palette, and possibly a new name, to the chart config,
 * the radio button and the preview. A rename makes the whole scheme list be built again from the
 * config.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import javax.swing.Icon
import javax.swing.JRadioButton

internal class EditColorSchemeAction(
  private val radioButton: JRadioButton,
  private val configurationPanel: ChartsConfigurationPanel,
  private val colorPanel: PalettePanel,
  text: String,
  icon: Icon,
) : DumbAwareAction(text, null, icon) {
  override fun actionPerformed(e: AnActionEvent) {
    val title = radioButton.text
    val config = configurationPanel.chartConfig
    // The dialog edits copies, so the stored palette stays as it is until OK
    val dialog = PaletteDialog(title, config.getPalette(title).map { ChartsJBColor(it.light, it.dark) })
    if (!dialog.showAndGet()) return

    // The typed name is kept only when it is not blank after trimming and is either the old title
    // or unused; otherwise the title stays. For example, renaming "A" to an existing "B" keeps "A"
    // but still saves the edited colors.
    val name = dialog.paletteName.trim().takeIf { it.isNotEmpty() && (it == title || it !in config.colorSchemes) } ?: title
    val palette = dialog.palette
    // associate keeps the map's order and swaps the edited entry in place, so a renamed scheme
    // keeps its position in the list.
    config.colorSchemes = config.colorSchemes.entries.associate { (key, value) ->
      if (key == title) name to palette else key to value
    }
    // Keeps the selected scheme pointing at the same entry after a rename.
    if (config.colorScheme == title) config.colorScheme = name
    radioButton.text = name
    colorPanel.palette = palette
    colorPanel.repaint()

    if (name != title) {
      // The other actions of the list know the schemes by their names: build the list again
      configurationPanel.plotColorsList.removeAll()
      configurationPanel.colorSchemes.clear()
      for ((schemeTitle, _) in config.colorSchemes) {
        configurationPanel.addColorScheme(schemeTitle)
      }
      configurationPanel.plotColorsList.revalidate()
      configurationPanel.plotColorsList.repaint()
    }
  }
}
