/*
 * Suggests a stock chart when the frame has at least four numeric columns and at least one string
 * column. The first string column becomes the unmodified x axis, and the open, close, high and low
 * values come from numeric columns whose lowercased names contain those words. Each numeric column
 * is used at most once, tracked in a set shared across the four lookups, so the lookup order
 * decides conflicts.
 */
package com.intellij.bigdatatools.visualization.charts.analyser.checkers

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.StockSeriesSettings
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId

class StockSeriesChecker : SeriesChecker {
  override fun check(dataFrame: DataFrame): List<SeriesSettings> {
    val numericalColumns = SeriesChecker.getNumericalColumns(dataFrame)
    val nonNumericColumns = SeriesChecker.getStringColumns(dataFrame)
    if (numericalColumns.size < 4 || nonNumericColumns.isEmpty()) return emptyList()
    val xColumn = dataFrame.getColumnId(nonNumericColumns.first()) ?: return emptyList()
    // Holds the ids already claimed; findStockColumn fills it in call order.
    val columns = mutableSetOf<ColumnId>()
    // Open is matched first, so a column named open_close goes to open, and close must come from a
    // different column.
    val openColumn = findStockColumn(numericalColumns, dataFrame, columns, "open")
    val closeColumn = findStockColumn(numericalColumns, dataFrame, columns, "close")
    val highColumn = findStockColumn(numericalColumns, dataFrame, columns, "high")
    val lowColumn = findStockColumn(numericalColumns, dataFrame, columns, "low")
    // All four roles are required, so a single missing match rejects the chart.
    if (openColumn == null || closeColumn == null || highColumn == null || lowColumn == null) return emptyList()
    return listOf(StockSeriesSettings(listOf(ColumnSettings(xColumn, ColumnModifier.None)),
                                      openValues = ColumnSettings(openColumn),
                                      closeValues = ColumnSettings(closeColumn),
                                      highValues = ColumnSettings(highColumn),
                                      lowValues = ColumnSettings(lowColumn)))
  }

  private fun findStockColumn(numericColumns: List<Column<Number>>,
                              dataFrame: DataFrame,
                              columns: MutableSet<ColumnId>,
                              namePart: String): ColumnId? {
    // Matching is a case-insensitive substring test, so Highest matches high; columns already in
    // the set are skipped.
    val column = numericColumns.firstOrNull { !columns.contains(dataFrame.getColumnId(it)) && it.name.lowercase().contains(namePart) }
                 ?: return null
    return dataFrame.getColumnId(column)?.also { columns += it }
  }
}
