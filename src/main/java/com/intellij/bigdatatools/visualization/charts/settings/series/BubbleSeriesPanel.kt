/*
 * Builds the editing panel for one bubble chart series from four token fields, each offering the
 * data frame's columns: x keys, groups, y values and bubble sizes. The constructor fills each
 * field from the saved settings and makes this panel the listener of every field. It then attaches
 * numeric-only validators and lays the fields out in labelled rows. getSeriesSettings reads the
 * fields and the legend checkbox back into a fresh settings object.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.BubbleSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.BubbleSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumn
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

class BubbleSeriesPanel(dataFrame: DataFrame, settings: BubbleSeriesSettings) : SeriesBlock() {
  override val type: BubbleSeriesType = BubbleSeriesType.instance

  override val component: JComponent

  /**
   * The x field uses the Grouping modifier and is the one exposed as groupingField.
   */
  private val xColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Grouping
    acceptDrops = true
    addListener(this@BubbleSeriesPanel)
  }

  /**
   * Groups take no modifier, so this field is neither the grouping field nor an aggregation field.
   */
  private val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.None
    acceptDrops = true
    addListener(this@BubbleSeriesPanel)
  }

  private val yColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    addListener(this@BubbleSeriesPanel)
  }

  private val sizesColumn = TokenFieldColumn(dataFrame.columns).apply {
    type = ColumnModifierType.Aggregation
    acceptDrops = true
    addListener(this@BubbleSeriesPanel)
  }

  override val groupingField: TokenFieldColumn = xColumn
  /**
   * Both y and sizes aggregate, and both get a numeric-only validator below.
   */
  override val aggregationFields = listOf(yColumn, sizesColumn)

  init {
    settings.keys.forEach {
      xColumn.addColumn(it)
    }

    settings.groups.forEach {
      groupsColumn.addColumn(it)
    }


    settings.values.forEach {
      yColumn.addColumn(it)
    }

    settings.sizes.forEach {
      sizesColumn.addColumn(it)
    }

    showLegendCheckBox.isSelected = settings.showLegend
    // Toggling the legend is reported through the same settingsChanged path as column edits.
    showLegendCheckBox.addActionListener {
      settingsChanged()
    }

    addOnlyNumericValidator(yColumn, dataFrame, this)
    addOnlyNumericValidator(sizesColumn, dataFrame, this)

    component = panel {
      row {
        // Sharing width group "A" gives all four labels one width, so the fields line up.
        label(ChartMessagesBundle.message("bubble.axisX")).widthGroup("A").align(AlignY.TOP)
        cell(xColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("bubble.groups")).widthGroup("A").align(AlignY.TOP)
        cell(groupsColumn).resizableColumn().align(AlignX.FILL)

      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("bubble.axisY")).widthGroup("A").align(AlignY.TOP)
        cell(yColumn).resizableColumn().align(AlignX.FILL)
      }.bottomGap(BottomGap.SMALL)

      row {
        label(ChartMessagesBundle.message("bubble.sizes")).widthGroup("A").align(AlignY.TOP)
        cell(sizesColumn).resizableColumn().align(AlignX.FILL)
      }
    }
  }

  /**
   * Arguments go in the order keys, groups, values, sizes, legend, matching how init read them.
   */
  override fun getSeriesSettings(): BubbleSeriesSettings =
    BubbleSeriesSettings(xColumn.getColumnSettings(),
                         groupsColumn.getColumnSettings(),
                         yColumn.getColumnSettings(),
                         sizesColumn.getColumnSettings(),
                         showLegendCheckBox.isSelected)
}
