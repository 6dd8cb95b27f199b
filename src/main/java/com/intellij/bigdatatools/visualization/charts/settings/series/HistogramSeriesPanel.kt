/*
 * Edits one histogram series as three column token fields over the data frame's columns: x keys,
 * groups and y values, each with this panel registered as its listener. The constructor fills the
 * fields and the legend checkbox from the given settings, adds numeric checks, and lays the fields
 * out in labelled rows. getSeriesSettings reads the current state back into a new settings object.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.HistogramSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.type.HistogramSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumn
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

class HistogramSeriesPanel(dataFrame: DataFrame, settings: HistogramSeriesSettings) : SeriesBlock() {
  override val type: HistogramSeriesType = HistogramSeriesType.instance

  /**
   * Typed as the grouping field, so its columns serve as the x keys. Drops are accepted so columns
   * can be dragged in.
   */
  val xColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Grouping
    acceptDrops = true
    addListener(this@HistogramSeriesPanel)
  }

  /**
   * Groups carry no column modifier, unlike the x and y fields.
   */
  val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.None
    acceptDrops = true
    addListener(this@HistogramSeriesPanel)
  }

  /**
   * Value field, and the only entry in aggregationFields.
   */
  val yColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    addListener(this@HistogramSeriesPanel)
  }

  override val groupingField: TokenFieldColumn = xColumn

  override val aggregationFields: List<TokenFieldColumn> = listOf(yColumn)

  override val component: JComponent

  /**
   * The property initializers above run before this block, so all three token fields exist when
   * the saved columns are added.
   */
  init {
    settings.keys.forEach { xColumn.addColumn(it) }
    settings.groups.forEach { groupsColumn.addColumn(it) }
    settings.values.forEach { yColumn.addColumn(it) }
    showLegendCheckBox.isSelected = settings.showLegend
    showLegendCheckBox.addActionListener { settingsChanged() }
    // Both x and y get the numeric-only validator here, while the scatter panel checks only y.
    addOnlyNumericValidator(xColumn, dataFrame, this)
    addOnlyNumericValidator(yColumn, dataFrame, this)

    component = panel {
      row {
        // Width group A gives all three labels the same width, so the fields line up.
        label(ChartMessagesBundle.message("histogram.axisX")).widthGroup("A").align(AlignY.TOP)
        cell(xColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("histogram.groups")).widthGroup("A").align(AlignY.TOP)
        cell(groupsColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("histogram.axisY")).widthGroup("A").align(AlignY.TOP)
        cell(yColumn).resizableColumn().align(AlignX.FILL)
      }
    }
  }

  /**
   * Builds a new settings object from the fields' current columns and the checkbox. It uses the
   * same keys, groups, values and legend order that the constructor reads.
   */
  override fun getSeriesSettings() = HistogramSeriesSettings(
    xColumn.getColumnSettings(),
    groupsColumn.getColumnSettings(),
    yColumn.getColumnSettings(),
    showLegendCheckBox.isSelected)
}
