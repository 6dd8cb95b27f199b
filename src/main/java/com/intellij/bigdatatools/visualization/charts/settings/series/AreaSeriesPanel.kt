/*
 * Builds the editing form for an area series: token fields for X keys, groups and Y values, an
 * area type combo box and the inherited legend check box. All controls start from the given
 * settings; the token fields report edits to this panel as their listener, while the combo box and
 * check box call settingsChanged. getSeriesSettings reads every control back into a new
 * AreaSeriesSettings.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.core.series.AreaSeries
import com.intellij.bigdatatools.visualization.charts.settings.data.AreaSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.AreaSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumn
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JList

class AreaSeriesPanel(dataFrame: DataFrame, settings: AreaSeriesSettings) : SeriesBlock() {
  override val type: AreaSeriesType = AreaSeriesType.instance

  /**
   * Marked with the Grouping modifier type and exposed below as groupingField.
   */
  private val xColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Grouping
    acceptDrops = true
    addListener(this@AreaSeriesPanel)
  }

  /**
   * Group columns carry no modifier.
   */
  private val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.None
    acceptDrops = true
    addListener(this@AreaSeriesPanel)
  }

  /**
   * Uses the Aggregation modifier, is the only aggregation field, and is limited to numeric
   * columns by the validator added in init.
   */
  private val yColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    addListener(this@AreaSeriesPanel)
  }

  /**
   * The initial selection is set here, before init attaches the action listener, so filling it in
   * does not call settingsChanged.
   */
  private val areaTypeComboBox = JComboBox(AreaSeries.Type.values()).apply {
    selectedItem = settings.areaType
    renderer = object : DefaultListCellRenderer() {
      override fun getListCellRendererComponent(list: JList<*>?, value: Any?, index: Int,
                                                isSelected: Boolean, cellHasFocus: Boolean): Component {
        // Shows the localized label of each type; a null value, as with no selection, renders as
        // empty text.
        val text = when (value as? AreaSeries.Type) {
          AreaSeries.Type.Stacked -> ChartMessagesBundle.message("area.type.stacked")
          AreaSeries.Type.Expanded -> ChartMessagesBundle.message("area.type.expanded")
          AreaSeries.Type.Stream -> ChartMessagesBundle.message("area.type.stream")
          null -> ""
        }
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus)
      }
    }
  }

  override val groupingField: TokenFieldColumn = xColumn

  override val aggregationFields: List<TokenFieldColumn> = listOf(yColumn)

  override val component: JComponent

  /**
   * Columns are added to each field in the order the settings hold them.
   */
  init {
    settings.keys.forEach { xColumn.addColumn(it) }
    settings.groups.forEach { groupsColumn.addColumn(it) }
    settings.values.forEach { yColumn.addColumn(it) }
    showLegendCheckBox.isSelected = settings.showLegend
    showLegendCheckBox.addActionListener { settingsChanged() }
    areaTypeComboBox.addActionListener { settingsChanged() }
    addOnlyNumericValidator(yColumn, dataFrame, this)

    // All labels share width group "A", so the fields start at one x position; top-aligned labels
    // stay beside a field's first line when it grows taller.
    component = panel {
      row {
        label(ChartMessagesBundle.message("area.axisX")).widthGroup("A").align(AlignY.TOP)
        cell(xColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("area.groups")).widthGroup("A").align(AlignY.TOP)
        cell(groupsColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("area.axisY")).widthGroup("A").align(AlignY.TOP)
        cell(yColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("area.type")).widthGroup("A")
        cell(areaTypeComboBox)
      }.bottomGap(BottomGap.SMALL)

      row {
        cell(showLegendCheckBox)
      }
    }
  }

  /**
   * The cast expects a selection, and the model holds only AreaSeries.Type values; arguments are
   * positional and must follow the AreaSeriesSettings constructor order.
   */
  override fun getSeriesSettings() = AreaSeriesSettings(
    xColumn.getColumnSettings(),
    groupsColumn.getColumnSettings(),
    yColumn.getColumnSettings(),
    areaTypeComboBox.selectedItem as AreaSeries.Type,
    showLegendCheckBox.isSelected)
}
