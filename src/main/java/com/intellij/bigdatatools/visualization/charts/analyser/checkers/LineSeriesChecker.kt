/*
 * Suggests a line chart whose x column is grouped and sorted, with the mean of a numerical column
 * on y. An ordered numerical column is preferred for x, paired with the highest-variance other
 * numerical column as y. Otherwise the string column with the most distinct sampled values becomes
 * x. Frames with fewer than two columns, or with no numerical column, get nothing.
 */
package com.intellij.bigdatatools.visualization.charts.analyser.checkers

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.LineSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.dataframe.ColumnUtils
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Var
import com.intellij.bigdatatools.visualization.dataframe.columns.Column

class LineSeriesChecker : SeriesChecker {
  override fun check(dataFrame: DataFrame): List<SeriesSettings> {
    if (dataFrame.columns.size < 2) return emptyList()

    val numericalColumns = SeriesChecker.getNumericalColumns(dataFrame)
    if (numericalColumns.isEmpty()) return emptyList()

    val outXColumn: Column<*>
    val outYColumn: Column<*>
    // The filter keeps the variance order, so the first ordered candidate is the ordered column
    // with the largest variance.
    val orderedNumericalColumns = numericalColumns.sortedByDescending { Var.columnVariance(it) }.filter {
      ColumnUtils.isColumnOrdered(it)
    }

    if (orderedNumericalColumns.isNotEmpty() && numericalColumns.sortedByDescending { Var.columnVariance(it) }.size > 1) {
      outXColumn = orderedNumericalColumns.first()

      // Takes the highest-variance numerical column other than x, so x and y differ.
      outYColumn = numericalColumns.sortedByDescending { Var.columnVariance(it) }.firstOrNull { it != outXColumn }
                   ?: return emptyList()
    }
    else {
      val stringColumns = SeriesChecker.getStringColumns(dataFrame)

      if (stringColumns.isEmpty()) return emptyList()
      outXColumn = stringColumns.sortedByDescending { column -> getStringColumnVariance(column) }.first()
      outYColumn = numericalColumns.sortedByDescending { Var.columnVariance(it) }.first()
    }

    val xColId = dataFrame.getColumnId(outXColumn) ?: return emptyList()
    val yColId = dataFrame.getColumnId(outYColumn) ?: return emptyList()

    return listOf(
      LineSeriesSettings(
        keys = listOf(ColumnSettings(xColId, ColumnModifier.GroupAndSort)),
        values = listOf(ColumnSettings(yColId, ColumnModifier.Mean))
      )
    )
  }

  /**
   * Samples about 16 evenly spaced values and counts the distinct ones, nulls included. For
   * example, 100 rows gives a step of 6 and indices 0, 6, …, 96, which is 17 samples, so the
   * result is at most 17.
   */
  private fun getStringColumnVariance(column: Column<String>): Int {
    if (column.size == 0) return 0
    val values = hashSetOf<String?>()
    val step = Math.max(1, column.size / 16)
    (0 until column.size step step).forEach {
      values.add(column[it])
    }
    return values.size
  }
}
