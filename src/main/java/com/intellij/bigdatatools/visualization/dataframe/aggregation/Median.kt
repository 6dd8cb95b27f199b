/*
 * Computes a per-row median for columns whose cells are arrays of Int, Long or Double, and returns
 * it as a Double column named with a " (median)" suffix. The class method looks the column up by
 * id in the data frame and passes it to the companion's process. The companion dispatches on the
 * column type, and a column of any other type is returned as is.
 */
package com.intellij.bigdatatools.visualization.dataframe.aggregation

import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.IntArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.LongArrayType

class Median(columnId: ColumnId) : Aggregator(columnId) {
  /**
   * Delegates to the companion, so a bare column can be aggregated without a data frame.
   */
  override fun process(dataFrame: DataFrame): Column<*> = process(dataFrame[columnId])

  companion object {
    // Each array branch sorts a filtered copy of its cell, so the lists held by the input column
    // keep their order.
    fun process(column: Column<*>): Column<*> =
      when (column.type) {
        is IntArrayType -> {
          val result = ArrayList<Double?>(column.size)
          for (i in 0 until column.size) {
            // A null cell becomes an empty list through orEmpty and yields a null median instead
            // of failing; null elements inside an array are dropped before counting.
            @Suppress("unchecked_cast")
            val arr = (column[i] as ArrayList<Int?>?).orEmpty().filterNotNull().toMutableList()
            arr.sort()
            // With an even count the two middle values are averaged: [4, 1, 3, 2] sorts to [1, 2,
            // 3, 4], and size 4 picks indices 2 and 1, giving (3 + 2) / 2 = 2.5. With an odd
            // count, [5, 1, 3] sorts to [1, 3, 5] and index 1 gives 3.0. Converting each value to
            // Double before adding keeps the sum of two large Ints from overflowing.
            result.add(if (arr.isEmpty()) null
                       else if (arr.size % 2 == 0) (arr[arr.size / 2].toDouble() + arr[arr.size / 2 - 1].toDouble()) / 2
                       else arr[arr.size / 2].toDouble())
          }
          DoubleColumn(column.name + " (median)", result)
        }
        is LongArrayType -> {
          val result = ArrayList<Double?>(column.size)
          for (i in 0 until column.size) {
            @Suppress("unchecked_cast")
            val arr = (column[i] as ArrayList<Long?>?).orEmpty().filterNotNull().toMutableList()
            arr.sort()
            // Same rule as the Int branch; Longs beyond 2^53 lose precision when converted to
            // Double.
            result.add(if (arr.isEmpty()) null
                       else if (arr.size % 2 == 0) (arr[arr.size / 2].toDouble() + arr[arr.size / 2 - 1].toDouble()) / 2
                       else arr[arr.size / 2].toDouble())
          }
          DoubleColumn(column.name + " (median)", result)
        }
        is DoubleArrayType -> {
          val result = ArrayList<Double?>(column.size)
          for (i in 0 until column.size) {
            @Suppress("unchecked_cast")
            val arr = (column[i] as ArrayList<Double?>?).orEmpty().filterNotNull().toMutableList()
            arr.sort()
            // Doubles need no conversion, so the middle pair is summed and halved directly.
            result.add(if (arr.isEmpty()) null
                       else if (arr.size % 2 == 0) (arr[arr.size / 2] + arr[arr.size / 2 - 1]) / 2
                       else arr[arr.size / 2])
          }
          DoubleColumn(column.name + " (median)", result)
        }
        else -> column
      }

    // Median of each array row, nulls ignored; empty rows give null.
    private fun <T : Comparable<T>> median(column: Column<*>): DoubleColumn {
      val result = ArrayList<Double?>(column.size)
      for (i in 0 until column.size) {
        @Suppress("unchecked_cast")
        val arr = (column[i] as ArrayList<T?>?).orEmpty().filterNotNull().toMutableList()
        arr.sort()
        // Elements are cast to Number for the conversion, so T must be numeric even though its
        // bound only requires Comparable.
        result.add(if (arr.isEmpty()) null
                   else if (arr.size % 2 == 0) ((arr[arr.size / 2] as Number).toDouble() + (arr[arr.size / 2 - 1] as Number).toDouble()) / 2
                   else (arr[arr.size / 2] as Number).toDouble())
      }
      return DoubleColumn(column.name + " (median)", result)
    }
  }
}
