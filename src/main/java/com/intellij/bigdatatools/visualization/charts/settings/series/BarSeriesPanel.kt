/*
 * Builds the editing form for a bar series: token fields for X keys, groups and Y values, plus
 * horizontal, stacked and legend check boxes. Controls start from the given settings, each check
 * box calls settingsChanged on click, and getSeriesSettings reads every control back into a new
 * BarSeriesSettings.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.BarSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.BarSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumn
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JCheckBox
import javax.swing.JComponent

class BarSeriesPanel(dataFrame: DataFrame, settings: BarSeriesSettings) : SeriesBlock() {
  override val type: BarSeriesType = BarSeriesType.instance

  /**
   * Uses the Grouping modifier and serves as groupingField.
   */
  private val xColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Grouping
    acceptDrops = true
    addListener(this@BarSeriesPanel)
  }

  private val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.None
    acceptDrops = true
    addListener(this@BarSeriesPanel)
  }

  /**
   * Uses the Aggregation modifier; the validator added in init limits it to numeric columns.
   */
  private val yColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    addListener(this@BarSeriesPanel)
  }

  /**
   * Both check boxes get their initial state from the settings through the constructor.
   */
  private val horizontalCheckBox = JCheckBox(ChartMessagesBundle.message("bar.horizontal"), settings.horizontal)
  private val stackedCheckBox = JCheckBox(ChartMessagesBundle.message("bar.stacked"), settings.stacked)

  override val groupingField: TokenFieldColumn = xColumn

  override val aggregationFields: List<TokenFieldColumn> = listOf(yColumn)

  override val component: JComponent

  init {
    settings.keys.forEach { xColumn.addColumn(it) }
    settings.groups.forEach { groupsColumn.addColumn(it) }
    settings.values.forEach { yColumn.addColumn(it) }
    showLegendCheckBox.isSelected = settings.showLegend
    // One handler for all three check boxes: any click triggers settingsChanged.
    listOf(horizontalCheckBox, stackedCheckBox, showLegendCheckBox).forEach { it.addActionListener { settingsChanged() } }
    addOnlyNumericValidator(yColumn, dataFrame, this)

    // Labels share width group "A", so the three fields line up, and the check boxes sit together
    // in the last row.
    component = panel {
      row {
        label(ChartMessagesBundle.message("bar.axisX")).widthGroup("A").align(AlignY.TOP)
        cell(xColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("bar.groups")).widthGroup("A").align(AlignY.TOP)
        cell(groupsColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("bar.axisY")).widthGroup("A").align(AlignY.TOP)
        cell(yColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        cell(horizontalCheckBox)
        cell(stackedCheckBox)
        cell(showLegendCheckBox)
      }
    }
  }

  /**
   * Arguments are positional: the two flags come first, then keys, groups, values and the legend
   * flag, matching the BarSeriesSettings constructor.
   */
  override fun getSeriesSettings() = BarSeriesSettings(
    horizontalCheckBox.isSelected,
    stackedCheckBox.isSelected,
    xColumn.getColumnSettings(),
    groupsColumn.getColumnSettings(),
    yColumn.getColumnSettings(),
    showLegendCheckBox.isSelected)
}
