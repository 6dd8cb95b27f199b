/*
 * Finds the smallest value in each array cell of String, Int, Long and Double array columns, and
 * names the result with a " (min)" suffix. String arrays go through a dedicated scan that builds a
 * StringColumn. Numeric arrays go through a generic helper whose result column is built by the
 * input's array type, so the element type is kept rather than widened to Double. Other column
 * types are returned unchanged.
 */
package com.intellij.bigdatatools.visualization.dataframe.aggregation

import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.ArrayColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.ArrayColumnType
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.IntArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.LongArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.StringArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.StringColumn

class Min(columnId: ColumnId) : Aggregator(columnId) {
  override fun process(dataFrame: DataFrame): Column<*> = process(dataFrame[columnId])

  companion object {
    // Keeps the first non-null value and replaces it with any later one that sorts lower by String
    // comparison, which goes by UTF-16 code unit, so "B" < "a". An empty or all-null list gives
    // null.
    private fun min(values: ArrayList<String?>): String? {
      var result: String? = null
      for (i in 0 until values.size) {
        if (values[i] != null)
          result = if (result == null) values[i]
          else if (values[i]!! < result) values[i] else result
      }
      return result
    }

    fun process(column: Column<*>): Column<*> =
      when (column.type) {
        is StringArrayType -> {
          val result = ArrayList<String?>(column.size)
          for (i in 0 until column.size) {
            @Suppress("unchecked_cast")
            result.add(min(column[i] as ArrayList<String?>))
          }
          StringColumn(column.name + " (min)", result)
        }
        is IntArrayType -> min<Int>(column)
        is LongArrayType -> min<Long>(column)
        is DoubleArrayType -> min<Double>(column)
        else -> column
      }

    // Smallest non-null value of each array row; null rows and rows without values give null.
    private fun <T : Comparable<T>> min(column: Column<*>): Column<T> {
      @Suppress("unchecked_cast")
      val arrayColumn = column as ArrayColumn<T>
      val result = ArrayList<T?>(column.size)
      // Iterates the rows of the array column directly; a null row leaves minValue null.
      for (row in arrayColumn) {
        var minValue: T? = null
        if (row != null) {
          for (value in row) {
            if (value != null) {
              // The first non-null value seeds the minimum, and continue skips comparing it with
              // itself.
              if (minValue == null) {
                minValue = value
                continue
              }
              // The strict comparison keeps the earlier of equal values; for example, [3, null, 1,
              // 1] ends with 1.
              if (minValue > value) {
                minValue = value
              }
            }
          }
        }
        result.add(minValue)
      }
      // The result column is created by the input's array column type, so its concrete kind
      // follows the element type T.
      @Suppress("unchecked_cast")
      return (arrayColumn.type as ArrayColumnType<T>).createDataColumnEncl(column.name + " (min)", result)
    }
  }
}
