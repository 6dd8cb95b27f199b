/*
 * Suggests a scatter chart from the two numeric columns with the largest variance. The
 * highest-variance column becomes y, averaged per x value, and the second-highest becomes x,
 * grouped and sorted.
 */
package com.intellij.bigdatatools.visualization.charts.analyser.checkers

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ScatterSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Var

class ScatterSeriesChecker : SeriesChecker {
  override fun check(dataFrame: DataFrame): List<SeriesSettings> {
    // This exits early, before column types are scanned, since a scatter chart needs at least two
    // columns.
    if (dataFrame.columns.size < 2) return emptyList()

    val numericalColumns = SeriesChecker.getNumericalColumns(dataFrame)
    if (numericalColumns.size < 2) return emptyList()

    // For variances a=9, b=4 and c=1 the order is a, b, c, so y is a and x is b.
    val sortedColumns = numericalColumns.sortedByDescending { Var.columnVariance(it) }

    val xColumn = dataFrame.getColumnId(sortedColumns[1]) ?: return emptyList()
    val yColumn = dataFrame.getColumnId(sortedColumns[0]) ?: return emptyList()

    return listOf(ScatterSeriesSettings(listOf(ColumnSettings(xColumn, ColumnModifier.GroupAndSort)), values = listOf(ColumnSettings(yColumn, ColumnModifier.Mean))))
  }
}
