/*
 * Edits the settings of an area-range chart series from four column fields built from the data
 * frame's columns, plus the inherited legend checkbox. Each field registers this panel as its
 * listener and accepts drops. The init block loads the given settings into the fields and attaches
 * numeric validators to the low and high fields. getSeriesSettings reads the current field and
 * checkbox state back into a new settings object.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.AreaRangeSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.AreaRangeSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumn
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle.message
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

class AreaRangeSeriesPanel(dataFrame: DataFrame, settings: AreaRangeSeriesSettings) : SeriesBlock() {
  override val type: AreaRangeSeriesType = AreaRangeSeriesType.instance

  /**
   * The category field uses the Grouping modifier and is exposed as groupingField below, while the
   * groups field uses None.
   */
  private val categoryColumn: TokenFieldColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Grouping
    acceptDrops = true
    addListener(this@AreaRangeSeriesPanel)
  }

  private val groupsColumn: TokenFieldColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.None
    acceptDrops = true
    addListener(this@AreaRangeSeriesPanel)
  }

  /**
   * Low and high use Aggregation and single-token mode, matching the single nullable yLow and
   * yHigh values they load and return.
   */
  private val lowColumn: TokenFieldColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    isSingleToken = true
    addListener(this@AreaRangeSeriesPanel)
  }

  private val highColumn: TokenFieldColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    isSingleToken = true
    addListener(this@AreaRangeSeriesPanel)
  }

  override val groupingField: TokenFieldColumn = categoryColumn
  override val aggregationFields: List<TokenFieldColumn> = listOf(lowColumn, highColumn)

  /**
   * Kotlin runs property initializers and init blocks in declaration order, so the four fields
   * above already exist when this block fills them.
   */
  init {
    settings.keys.forEach { categoryColumn.addColumn(it) }
    settings.groups.forEach { groupsColumn.addColumn(it) }
    // A null yLow or yHigh leaves that field empty.
    settings.yLow?.also { lowColumn.addColumn(it) }
    settings.yHigh?.also { highColumn.addColumn(it) }

    addOnlyNumericValidator(lowColumn, dataFrame, this)
    addOnlyNumericValidator(highColumn, dataFrame, this)

    showLegendCheckBox.isSelected = settings.showLegend
    showLegendCheckBox.addActionListener { settingsChanged() }
  }

  /**
   * This is declared after init, so the panel is built from fields already filled. widthGroup "A"
   * gives all four labels one shared width.
   */
  override val component: JComponent = panel {
    row {
      label(message("areaRange.category")).widthGroup("A").align(AlignY.TOP)
      cell(categoryColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)
    row {
      label(message("areaRange.groups")).widthGroup("A").align(AlignY.TOP)
      cell(groupsColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)

    row {
      label(message("areaRange.values.open")).widthGroup("A").align(AlignY.TOP)
      cell(lowColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)
    row {
      label(message("areaRange.values.close")).widthGroup("A").align(AlignY.TOP)
      cell(highColumn).resizableColumn().align(AlignX.FILL)
    }

  }

  /**
   * Low and high each pass only their first column setting.
   */
  override fun getSeriesSettings(): AreaRangeSeriesSettings =
    AreaRangeSeriesSettings(
      categoryColumn.getColumnSettings(),
      groupsColumn.getColumnSettings(),
      lowColumn.firstColumnSetting(),
      highColumn.firstColumnSetting(),
      showLegendCheckBox.isSelected,
    )

}
