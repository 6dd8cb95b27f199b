/*
 * Offers an "add" link that opens a speed-search popup listing the given columns; choosing one
 * adds it to the token field and logs a usage event. The popup group is built once in init, with
 * one action per column. The link only shows that group underneath itself, using this element's
 * data context.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.statistics.ChartsUsagesCollector
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.components.ActionLink
import java.awt.BorderLayout
import java.awt.Graphics
import javax.swing.SwingConstants

class TokenFieldElementActionAdd(tokenField: TokenFieldColumn, columns: List<Column<*>>) : TokenFieldElementAction() {
  init {
    val actionGroup = DefaultActionGroup(ChartMessagesBundle.message("token.action.add"), null, AllIcons.General.InlineAdd).apply {
      isPopup = true
      templatePresentation.putClientProperty(ActionButton.HIDE_DROPDOWN_ICON, true)
    }
    // Each column's position in the list is passed into ColumnId alongside its name, as
    // TokenFieldColumnList also does.
    columns.forEachIndexed { index, column ->
      actionGroup.add(DumbAwareAction.create(column.name, TokenFieldElementColumn.getColumnTypeIcon(column)) {
        tokenField.addColumn(ColumnSettings(ColumnId(column.name, index)))
        ChartsUsagesCollector.columnAdded.log()
      })
    }
    val link = ActionLink(ChartMessagesBundle.message("token.action.add")) {
      val dataContext = DataManager.getInstance().getDataContext(this)
      val popup = JBPopupFactory.getInstance()
        .createActionGroupPopup(null, actionGroup, dataContext, JBPopupFactory.ActionSelectionAid.SPEEDSEARCH, true,
                                ActionPlaces.getPopupPlace("Charts.TokenFieldElementAddLink"))
      popup.showUnderneathOf(this)
    }
    // LEADING text position puts the arrow after the text, and the default icon gap is halved.
    link.setIcon(AllIcons.General.ArrowDown, true)
    link.horizontalTextPosition = SwingConstants.LEADING
    link.iconTextGap = link.iconTextGap / 2
    add(link, BorderLayout.CENTER)
  }

  /**
   * Left empty so the base class's rounded hover background is not drawn behind the link.
   */
  override fun paintComponent(g: Graphics) {
    // nothing
  }
}
