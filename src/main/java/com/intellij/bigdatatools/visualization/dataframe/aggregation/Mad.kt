/*
 * Computes, for each row of a numeric array column, the mean absolute deviation of its non-null
 * elements, giving a double column whose name has the suffix " (mad)". The aggregator fetches its
 * column by id, and the companion process dispatches on the element type to the generic aggregate.
 * Callers can use supports to reject string arrays before process would throw.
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
import kotlin.math.abs

class Mad(columnId: ColumnId) : Aggregator(columnId) {
  override fun process(dataFrame: DataFrame) = process(dataFrame[columnId])

  companion object {
    fun supports(column: Column<*>) = when (column.type) {
      is StringArrayType -> false
      else -> true
    }

    // Mean absolute deviation of each array row
    @Suppress("UNCHECKED_CAST")
    private inline fun <T : Number> aggregate(column: Column<*>): DoubleColumn {
      val result = ArrayList<Double?>(column.size)
      column.forEach { col ->
        val mean = Mean.getMean((col as List<T?>?).orEmpty())
        if (mean == null)
          result.add(null)
        else {
          var sum = 0.0
          var count = 0

          // Null elements are skipped. For example, the row [1, null, 5] with mean 3 gives sum 4
          // and count 2, so the result is 2.0.
          col?.forEach {
            if (it != null) {
              sum += abs(it.toDouble() - mean)
              count++
            }
          }

          // A zero count yields null instead of dividing by zero.
          result.add(if (count == 0) null else sum / count)
        }
      }
      return DoubleColumn("${column.name} (mad)", result)
    }

    fun process(column: Column<*>): Column<*> = when (column.type) {
      is StringArrayType -> throw Exception("Cannot apply Mad to string-typed column ${column.name}")
      is IntArrayType -> aggregate<Int>(column)
      is LongArrayType -> aggregate<Long>(column)
      is DoubleArrayType -> aggregate<Double>(column)
      else -> column
    }
  }
}
