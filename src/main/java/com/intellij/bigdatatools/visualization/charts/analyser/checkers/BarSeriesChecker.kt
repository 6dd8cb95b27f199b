/*
 * Suggests a bar chart for small frames that have at least one string column and one numerical
 * column. The first string column is grouped on the x axis, and the mean of the numerical column
 * with the highest variance is plotted on y.
 */
package com.intellij.bigdatatools.visualization.charts.analyser.checkers

import com.intellij.bigdatatools.visualization.charts.settings.data.BarSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Var

class BarSeriesChecker : SeriesChecker {
  override fun check(dataFrame: DataFrame): List<SeriesSettings> {
    val numericalColumns = SeriesChecker.getNumericalColumns(dataFrame)
    val stringColumns = SeriesChecker.getStringColumns(dataFrame)

    if (numericalColumns.isEmpty() || stringColumns.isEmpty())
      return emptyList()

    // Frames with more than 30 rows are rejected. A frame of exactly 30 rows still gets a
    // suggestion.
    if (dataFrame.rowsCount > 30)
      return emptyList()

    val xColumn = dataFrame.getColumnId(stringColumns.first()) ?: return emptyList()
    // Sorting in descending order puts the largest Var.columnVariance first. If that column's id
    // cannot be resolved, no suggestion is made.
    val yColumn = numericalColumns.sortedByDescending { Var.columnVariance(it) }.let {
      dataFrame.getColumnId(it.first()) ?: return emptyList()
    }

    return listOf(
      BarSeriesSettings(
        keys = listOf(
          ColumnSettings(xColumn, ColumnModifier.Group)
        ),
        values = listOf(ColumnSettings(yColumn, ColumnModifier.Mean))
      )
    )
  }
}
