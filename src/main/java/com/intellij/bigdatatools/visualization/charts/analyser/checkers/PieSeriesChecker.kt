/*
 * Suggests a pie chart for small frames: the first numeric column supplies the slice values, and
 * one other column, if it is neither numeric nor an array, groups those values by its distinct
 * keys, with each slice taking the mean. The companion extension picks that other column purely by
 * position.
 */
package com.intellij.bigdatatools.visualization.charts.analyser.checkers

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.PieSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId

class PieSeriesChecker : SeriesChecker {
  override fun check(dataFrame: DataFrame): List<SeriesSettings> {
    // Only frames with at most 20 rows are offered as a pie chart
    if (dataFrame.rowsCount > 20) return emptyList()

    val numericalColumns = SeriesChecker.getNumericalColumns(dataFrame)
    if (numericalColumns.isEmpty()) return emptyList()
    val column = numericalColumns.first()
    val columnId = dataFrame.getColumnId(column) ?: return emptyList()
    // The column found here may still be numeric or an array, which the next test handles by
    // falling back to an ungrouped pie.
    val noneNumericalColumn = dataFrame.getAnyColumnExceptOf(columnId)

    return if (noneNumericalColumn == null || noneNumericalColumn.isNumerical || noneNumericalColumn.type.isArray) {
      listOf(PieSeriesSettings(listOf(ColumnSettings(columnId))))
    }
    else {
      // Each slice becomes the mean of the numeric column per distinct key; for example, rows
      // (a,2), (a,4) and (b,6) give slices a=3 and b=6.
      val aggregatedColumns = listOf(ColumnSettings(columnId, ColumnModifier.Mean))
      val groupByColumn = dataFrame.getColumnId(noneNumericalColumn)!!.let { listOf(ColumnSettings(it, ColumnModifier.GroupAndSort)) }

      listOf(PieSeriesSettings(aggregatedColumns, keys = groupByColumn))
    }
  }

  companion object {
    /**
     * Returns the lowest-index column other than the excluded one: index 0, or index 1 when index
     * 0 is excluded, or null when the frame has no other column.
     */
    fun DataFrame.getAnyColumnExceptOf(exception: ColumnId): Column<*>? {
      for (i in 0 until columnsCount) {
        if (i == exception.index) continue
        return this[i]

      }
      return null
    }
  }
}
