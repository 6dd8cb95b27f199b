/*
 * Edits one scatter series with the same three column token fields as the histogram panel: x keys,
 * groups and y values, all listened to by this panel. The constructor fills the fields and the
 * legend checkbox from the given settings and lays out three labelled rows. getSeriesSettings
 * turns the current state back into settings. Only the y column gets a numeric check, so x keys
 * may be non-numeric.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.ScatterSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.type.ScatterSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumn
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

class ScatterSeriesPanel(dataFrame: DataFrame, settings: ScatterSeriesSettings) : SeriesBlock() {
  override val type: ScatterSeriesType = ScatterSeriesType.instance

  /**
   * Grouping-typed, so it is exposed as groupingField. It accepts dragged-in columns.
   */
  val xColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Grouping
    acceptDrops = true
    addListener(this@ScatterSeriesPanel)
  }

  /**
   * Groups have no column modifier and no validator.
   */
  val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.None
    acceptDrops = true
    addListener(this@ScatterSeriesPanel)
  }

  /**
   * Aggregation-typed value field, and the only entry in aggregationFields.
   */
  val yColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    addListener(this@ScatterSeriesPanel)
  }
  /**
   * Declared without an initializer and assigned once at the end of init, after the fields it
   * shows exist.
   */
  override val component: JComponent

  override val groupingField: TokenFieldColumn = xColumn

  override val aggregationFields: List<TokenFieldColumn> = listOf(yColumn)

  init {
    settings.keys.forEach { xColumn.addColumn(it) }
    settings.groups.forEach { groupsColumn.addColumn(it) }
    settings.values.forEach { yColumn.addColumn(it) }
    showLegendCheckBox.isSelected = settings.showLegend
    // Toggling the legend notifies settingsChanged just as edits to the token fields would through
    // their listener.
    showLegendCheckBox.addActionListener { settingsChanged() }
    // Only y is restricted to numeric columns, unlike the histogram, which also checks x.
    addOnlyNumericValidator(yColumn, dataFrame, this)

    component = panel {
      row {
        // The shared width group A keeps the three labels equally wide so the fields align.
        label(ChartMessagesBundle.message("scatter.axisX")).widthGroup("A").align(AlignY.TOP)
        cell(xColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("scatter.groups")).widthGroup("A").align(AlignY.TOP)
        cell(groupsColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("scatter.axisY")).widthGroup("A").align(AlignY.TOP)
        cell(yColumn).resizableColumn().align(AlignX.FILL)
      }
    }
  }

  /**
   * Rebuilds settings in the constructor's keys, groups, values and legend order. Feeding the
   * result back into a new panel therefore restores the same fields.
   */
  override fun getSeriesSettings() = ScatterSeriesSettings(
    xColumn.getColumnSettings(),
    groupsColumn.getColumnSettings(),
    yColumn.getColumnSettings(),
    showLegendCheckBox.isSelected)
}
