/*
 * Builds the editing form for a pie series: token fields for keys, groups and values, plus percent
 * and legend check boxes. Controls start from the given settings, each check box calls
 * settingsChanged on click, and getSeriesSettings reads every control back into a new
 * PieSeriesSettings.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.PieSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.type.PieSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumn
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JCheckBox
import javax.swing.JComponent

class PieSeriesPanel(dataFrame: DataFrame, settings: PieSeriesSettings) : SeriesBlock() {
  override val type: PieSeriesType = PieSeriesType.instance

  /**
   * Uses the Grouping modifier and serves as groupingField, the role the X field plays in the
   * other series panels.
   */
  private val keysColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Grouping
    acceptDrops = true
    addListener(this@PieSeriesPanel)
  }

  private val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.None
    acceptDrops = true
    addListener(this@PieSeriesPanel)
  }

  /**
   * Uses the Aggregation modifier; the validator added in init limits it to numeric columns.
   */
  private val valuesColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    addListener(this@PieSeriesPanel)
  }

  /**
   * Gets its initial state from the settings through the constructor.
   */
  private val showPercentsCheckBox = JCheckBox(ChartMessagesBundle.message("pie.showPercents"), settings.showPercents)

  override val groupingField: TokenFieldColumn = keysColumn

  override val aggregationFields: List<TokenFieldColumn> = listOf(valuesColumn)

  override val component: JComponent

  init {
    settings.keys.forEach { keysColumn.addColumn(it) }
    settings.groups.forEach { groupsColumn.addColumn(it) }
    settings.values.forEach { valuesColumn.addColumn(it) }
    showLegendCheckBox.isSelected = settings.showLegend
    // Either check box triggers settingsChanged when clicked.
    listOf(showPercentsCheckBox, showLegendCheckBox).forEach { it.addActionListener { settingsChanged() } }
    addOnlyNumericValidator(valuesColumn, dataFrame, this)

    // Labels share width group "A", so the three fields line up.
    component = panel {
      row {
        label(ChartMessagesBundle.message("pie.keys")).widthGroup("A").align(AlignY.TOP)
        cell(keysColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("pie.groups")).widthGroup("A").align(AlignY.TOP)
        cell(groupsColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("pie.values")).widthGroup("A").align(AlignY.TOP)
        cell(valuesColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        cell(showPercentsCheckBox)
        cell(showLegendCheckBox)
      }
    }
  }

  /**
   * Values come first here, then groups, then keys, unlike the field order above; the arguments
   * are positional and must follow the PieSeriesSettings constructor.
   */
  override fun getSeriesSettings() = PieSeriesSettings(
    valuesColumn.getColumnSettings(),
    groupsColumn.getColumnSettings(),
    keysColumn.getColumnSettings(),
    showPercentsCheckBox.isSelected,
    showLegendCheckBox.isSelected)
}
