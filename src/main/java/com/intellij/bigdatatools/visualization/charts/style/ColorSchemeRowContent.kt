/*
 * Builds one color scheme row in a UI DSL panel: the radio button, a palette preview that fills
 * the free width, then the edit, remove and duplicate buttons in that order. All radio cells share
 * the colorSchemeTitle width group, so the previews of all rows start at the same place.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.scale.JBUIScale
import java.awt.Dimension
import javax.swing.JRadioButton

internal class ColorSchemeRowContent(
  private val colorPanel: PalettePanel,
  private val actionEdit: AnAction,
  private val actionRemove: AnAction,
  private val actionDuplicate: AnAction,
  private val radioButton: JRadioButton,
  private val configurationPanel: ChartsConfigurationPanel,
) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    // 240 by 20 pixels at 100% scale, scaled up on HiDPI screens.
    colorPanel.preferredSize = Dimension(JBUIScale.scale(240), JBUIScale.scale(20))
    panel.row {
      cell(radioButton).widthGroup("colorSchemeTitle")
      cell(colorPanel).align(AlignX.FILL).resizableColumn()
      for (action in listOf(actionEdit, actionRemove, actionDuplicate)) {
        // Each action gets its own button, with the standard minimum toolbar button size and the
        // ChartsConfiguration place.
        cell(ActionButton(action, null, "ChartsConfiguration", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE))
      }
    }
  }
}
