/*
 * Variance aggregation. For columns of Int, Long or Double arrays, each cell's list of numbers
 * becomes its sample variance, in a new Double column whose name gets a "(var)" suffix. Columns of
 * string arrays are refused, and any other column type is returned as it is. columnVariance
 * applies the same formula down the rows of a plain column instead.
 */
package com.intellij.bigdatatools.visualization.dataframe.aggregation

import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.IntArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.LongArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.StringArrayType

class Var(columnId: ColumnId) : Aggregator(columnId) {
  /**
   * Reads the column by the id given to the constructor.
   */
  override fun process(dataFrame: DataFrame): Column<*> = process(dataFrame[columnId])

  companion object {
    // False exactly for the one type that process throws on, so checking this first avoids the
    // exception.
    fun supports(column: Column<*>): Boolean = column.type !is StringArrayType

    fun process(column: Column<*>): Column<*> = when (column.type) {
      is StringArrayType -> throw Exception("Cannot apply Var to string-typed column ${column.name}")
      is IntArrayType, is LongArrayType, is DoubleArrayType -> {
        // A null cell counts as an empty list, so it yields null.
        @Suppress("UNCHECKED_CAST")
        DoubleColumn("${column.name} (var)", column.map { variance((it as List<Number?>?).orEmpty()) })
      }
      else -> column
    }

    // Sample variance of the non-null values; null when there are fewer than two of them
    fun variance(row: List<Number?>): Double? {
      val values = row.filterNotNull().map { it.toDouble() }
      // With fewer than two values, the n - 1 divisor would be zero or less.
      if (values.size < 2) return null
      val mean = values.average()
      // Example: 2, 4 and 6 have mean 4 and squared deviations 4, 0 and 4, so the variance is 8 /
      // (3 - 1) = 4.
      return values.sumOf { (it - mean) * (it - mean) } / (values.size - 1)
    }

    // Reads each row as a Double; rows that read as null are dropped inside variance.
    fun columnVariance(column: Column<*>): Double? = variance((0 until column.size).map { column.getDouble(it) })
  }
}
