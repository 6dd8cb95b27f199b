/*
 * Builds the token-field element that adds columns: a borderless button opening a popup with one
 * action per available column, each showing the column's name and type icon. Choosing an entry
 * creates ColumnSettings keyed by the column's name and its position in the given list, hands them
 * to the token field and logs a usage event. The element paints no background of its own.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.statistics.ChartsUsagesCollector
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.ui.IdeBorderFactory
import com.intellij.util.ui.JBInsets
import java.awt.BorderLayout
import java.awt.Graphics

internal class TokenFieldElementActionPlus(tokenField: TokenFieldColumn, columns: List<Column<*>>) : TokenFieldElementAction() {
  init {
    border = IdeBorderFactory.createEmptyBorder(JBInsets(2, 0, 2, 0))

    val actionGroup = DefaultActionGroup(ChartMessagesBundle.message("token.action.add"), null, AllIcons.General.InlineAdd).apply {
      isPopup = true
      // Hides the dropdown arrow so only the plus icon shows.
      templatePresentation.putClientProperty(ActionButton.HIDE_DROPDOWN_ICON, true)
    }

    columns.forEachIndexed { index, column ->
      val action = DumbAwareAction.create(column.name,
                                          TokenFieldElementColumn.getColumnTypeIcon(column)) {
        // The index is the column's position in the list passed in, e.g. the third column gets
        // index 2.
        tokenField.addColumn(ColumnSettings(ColumnId(column.name, index)))
        ChartsUsagesCollector.columnAdded.log()
      }
      actionGroup.add(action)
    }

    val button = ActionButton(actionGroup, null,
                              "CHART_SERIES_PANEL", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE)
    add(button, BorderLayout.CENTER)

  }

  override fun paintComponent(g: Graphics) = Unit
}
