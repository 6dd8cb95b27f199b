/*
 * Builds the settings panel for a stock series, with one token field each for category, groups,
 * and the open, close, high and low values, all filled from the columns of a data frame. The
 * constructor restores a saved StockSeriesSettings into these fields and the legend checkbox. It
 * registers the panel as a listener on every field and adds numeric validators to the four value
 * fields. The UI DSL lays the fields out in labeled rows. getSeriesSettings reads the current
 * field state back into a new StockSeriesSettings, so the panel round-trips the settings it was
 * given.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.StockSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.type.StockSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumn
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

class StockSeriesPanel(dataFrame: DataFrame, settings: StockSeriesSettings)
  : SeriesBlock() {

  override val type: StockSeriesType = StockSeriesType.instance

  /**
   * The category field is the grouping field for this series and can hold several tokens, one for
   * each key restored in init.
   */
  internal val categoryColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Grouping
    acceptDrops = true
    addListener(this@StockSeriesPanel)
  }

  /**
   * The groups field uses no column modifier and is not among the aggregation fields.
   */
  internal val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.None
    acceptDrops = true
    addListener(this@StockSeriesPanel)
  }
  /**
   * Each value field holds one token, so getSeriesSettings reads only its first column setting.
   */
  internal val openColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    isSingleToken = true
    addListener(this@StockSeriesPanel)
  }
  internal val closeColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    isSingleToken = true
    addListener(this@StockSeriesPanel)
  }
  internal val highColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    isSingleToken = true
    addListener(this@StockSeriesPanel)
  }
  internal val lowColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    isSingleToken = true
    addListener(this@StockSeriesPanel)
  }

  override val groupingField: TokenFieldColumn
    get() = categoryColumn
  /**
   * The list order is open, close, high, low, which differs from the on-screen row order of high,
   * open, close, low.
   */
  override val aggregationFields: List<TokenFieldColumn> = listOf(openColumn, closeColumn, highColumn, lowColumn)

  /**
   * The key and group lists are restored token by token; a null open, close, high or low value
   * leaves that field empty.
   */
  init {
    settings.keys.forEach { categoryColumn.addColumn(it) }
    settings.groups.forEach { groupsColumn.addColumn(it) }

    settings.openValues?.also { openColumn.addColumn(it) }
    settings.closeValues?.also { closeColumn.addColumn(it) }
    settings.highValues?.also { highColumn.addColumn(it) }
    settings.lowValues?.also { lowColumn.addColumn(it) }

    showLegendCheckBox.isSelected = settings.showLegend
    // Toggling the legend checkbox reports a settings change, just as edits to the fields reach
    // this panel through their listeners.
    showLegendCheckBox.addActionListener { settingsChanged() }


    // Only the four value fields get the numeric check; the category and groups fields accept
    // columns of any type.
    addOnlyNumericValidator(openColumn, dataFrame, this)
    addOnlyNumericValidator(closeColumn, dataFrame, this)
    addOnlyNumericValidator(highColumn, dataFrame, this)
    addOnlyNumericValidator(lowColumn, dataFrame, this)

  }

  /**
   * Width group "A" gives every label the same width, so the fields line up in one column;
   * AlignY.TOP keeps each label at the top when a field grows taller.
   */
  override val component: JComponent = panel {
    row {
      label(ChartMessagesBundle.message("stock.category"))
        .widthGroup("A")
        .align(AlignY.TOP)
      cell(categoryColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)
    row {
      label(ChartMessagesBundle.message("stock.groups"))
        .widthGroup("A")
        .align(AlignY.TOP)
      cell(groupsColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)
    row {
      label(ChartMessagesBundle.message("stock.values.high"))
        .widthGroup("A")
        .align(AlignY.TOP)
      cell(highColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)
    row {
      label(ChartMessagesBundle.message("stock.values.open"))
        .widthGroup("A")
        .align(AlignY.TOP)
      cell(openColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)
    row {
      label(ChartMessagesBundle.message("stock.values.close"))
        .widthGroup("A")
        .align(AlignY.TOP)
      cell(closeColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)
    row {
      label(ChartMessagesBundle.message("stock.values.low"))
        .widthGroup("A")
        .align(AlignY.TOP)
      cell(lowColumn).resizableColumn().align(AlignX.FILL)
    }
  }

  /**
   * The argument order must match the StockSeriesSettings constructor: keys, groups, open, close,
   * high, low, and then the legend flag.
   */
  override fun getSeriesSettings(): StockSeriesSettings {
    return StockSeriesSettings(categoryColumn.getColumnSettings(),
                               groupsColumn.getColumnSettings(),
                               openColumn.firstColumnSetting(),
                               closeColumn.firstColumnSetting(),
                               highColumn.firstColumnSetting(),
                               lowColumn.firstColumnSetting(),
                               showLegendCheckBox.isSelected)
  }
}
