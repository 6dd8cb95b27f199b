/*
 * Std turns each array-valued row of a column into one number, the square root of the variance
 * that Var.variance computes for that row. The results go into a DoubleColumn named "<name>
 * (std)". The companion process picks the path from the column type: string arrays throw, the
 * three numeric array types are computed, and any other column comes back unchanged. supports
 * agrees with that check, so callers can test a column before calling process. The instance
 * process looks up its column in the data frame by id and hands it to the companion.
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

class Std(columnId: ColumnId) : Aggregator(columnId) {
  companion object {
    /**
     * Columns of a type outside the four array types are not aggregated and are returned as they
     * are.
     */
    fun process(column: Column<*>): Column<*> = when (val type = column.type) {
      is StringArrayType -> throw Exception("Cannot apply Std to string-typed column ${column.name}")
      is IntArrayType -> column.std<Int>()
      is LongArrayType -> column.std<Long>()
      is DoubleArrayType -> column.std<Double>()
      else -> column
    }

    // Standard deviation of each row; rows without a variance give null.
    @Suppress("UNCHECKED_CAST")
    private inline fun <T : Number> Column<*>.std(): DoubleColumn {
      val result = ArrayList<Double?>(size)
      for (row in this) {
        // A null row becomes an empty list before it is passed to Var.variance.
        val variance = Var.variance((row as List<Int>?).orEmpty())
        // The square root is taken only when a variance exists; for example, a variance of 4.0
        // gives 2.0.
        result.add(if (variance == null) null else kotlin.math.sqrt(variance))
      }

      return DoubleColumn("${name} (std)", result)
    }

    /**
     * This returns false exactly for the one type that process throws on.
     */
    fun supports(column: Column<*>): Boolean = column.type !is StringArrayType
  }

  override fun process(dataFrame: DataFrame): Column<*> = Companion.process(dataFrame[columnId])
}
