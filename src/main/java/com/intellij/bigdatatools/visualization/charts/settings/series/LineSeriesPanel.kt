/*
 * Builds the editing form for a line series: token fields for X keys, groups and Y values, plus
 * stepped, show-points and legend check boxes. Controls start from the given settings, each check
 * box calls settingsChanged on click, and getSeriesSettings reads every control back into a new
 * LineSeriesSettings.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.LineSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.type.LineSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumn
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JCheckBox
import javax.swing.JComponent

class LineSeriesPanel(dataFrame: DataFrame, settings: LineSeriesSettings) : SeriesBlock() {
  override val type: LineSeriesType = LineSeriesType.instance

  /**
   * Uses the Grouping modifier and serves as groupingField.
   */
  private val xColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Grouping
    acceptDrops = true
    addListener(this@LineSeriesPanel)
  }

  private val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.None
    acceptDrops = true
    addListener(this@LineSeriesPanel)
  }

  /**
   * Uses the Aggregation modifier; the validator added in init limits it to numeric columns.
   */
  private val yColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    addListener(this@LineSeriesPanel)
  }

  /**
   * Both check boxes get their initial state from the settings through the constructor.
   */
  private val steppedCheckBox = JCheckBox(ChartMessagesBundle.message("line.stepped"), settings.stepped)
  private val showPointsCheckBox = JCheckBox(ChartMessagesBundle.message("line.showPoints"), settings.showPoints)

  override val groupingField: TokenFieldColumn = xColumn

  override val aggregationFields: List<TokenFieldColumn> = listOf(yColumn)

  override val component: JComponent

  init {
    settings.keys.forEach { xColumn.addColumn(it) }
    settings.groups.forEach { groupsColumn.addColumn(it) }
    settings.values.forEach { yColumn.addColumn(it) }
    showLegendCheckBox.isSelected = settings.showLegend
    // One handler for all three check boxes: any click triggers settingsChanged.
    listOf(steppedCheckBox, showPointsCheckBox, showLegendCheckBox).forEach { it.addActionListener { settingsChanged() } }
    addOnlyNumericValidator(yColumn, dataFrame, this)

    // Labels share width group "A", so the three fields line up, and the check boxes sit together
    // in the last row.
    component = panel {
      row {
        label(ChartMessagesBundle.message("line.axisX")).widthGroup("A").align(AlignY.TOP)
        cell(xColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("line.groups")).widthGroup("A").align(AlignY.TOP)
        cell(groupsColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("line.axisY")).widthGroup("A").align(AlignY.TOP)
        cell(yColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        cell(steppedCheckBox)
        cell(showPointsCheckBox)
        cell(showLegendCheckBox)
      }
    }
  }

  /**
   * Arguments are positional: keys, groups and values come first, then the stepped, show-points
   * and legend flags, matching the LineSeriesSettings constructor.
   */
  override fun getSeriesSettings() = LineSeriesSettings(
    xColumn.getColumnSettings(),
    groupsColumn.getColumnSettings(),
    yColumn.getColumnSettings(),
    steppedCheckBox.isSelected,
    showPointsCheckBox.isSelected,
    showLegendCheckBox.isSelected)
}
