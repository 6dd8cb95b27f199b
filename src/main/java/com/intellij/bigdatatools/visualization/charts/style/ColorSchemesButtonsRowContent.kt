/*
 * Puts the add-new and restore-default buttons into a UI DSL row, in that order.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.ui.dsl.builder.Row
import javax.swing.JButton

internal class ColorSchemesButtonsRowContent(
  private val addNewButton: JButton,
  private val restoreDefault: JButton,
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.cell(addNewButton)
    row.cell(restoreDefault)
  }
}
