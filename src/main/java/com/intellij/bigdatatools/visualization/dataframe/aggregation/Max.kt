/*
 * Computes, for each row of an array-valued column, the largest non-null element and returns these
 * maxima as a new scalar column named after the source with a " (max)" suffix. The instance method
 * looks up its column in the DataFrame by id and hands it to the companion's process, which
 * branches on the column's array type (string, int, long or double). Any other column type is
 * returned unchanged. A row that is null, empty or holds only nulls yields null in the output.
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

class Max(columnId: ColumnId) : Aggregator(columnId) {
  override fun process(dataFrame: DataFrame): Column<*> {
    return Max.process(dataFrame.get(columnId))
  }

  companion object {
    /**
     * Strings are compared with their natural lexicographic ordering, so ["b", null, "apple"]
     * gives "b". A list with only null entries leaves result at null.
     */
    private fun max(list: ArrayList<String?>): String? {
      var result: String? = null
      for (i in list.indices) {
        if (list[i] != null) {
          // The strict greater-than test means that, among equal strings, the first one seen is
          // kept.
          result = if (result == null) list[i] else if (list[i]!! > result) list[i] else result
        }
      }
      return result
    }

    fun process(column: Column<*>): Column<*> {
      val type = column.type
      if (type is StringArrayType) {
        val result = ArrayList<String?>(column.size)

        for (i in 0 until column.size) {
          // Each cell is cast directly to a list of nullable strings, so string cells are expected
          // to hold such lists.
          result.add(max(column[i] as ArrayList<String?>))
        }
        return StringColumn(column.name + " (max)", result)
      }
      else if (type is IntArrayType) {
        val result = ArrayList<Int?>(column.size)
        for (row in (column as ArrayColumn<Int?>)) {
          var maxValue: Int? = null
          // A null row skips the loop, so maxValue stays null and a null is added for that row.
          if (row != null) for (it in row) {
            if (it != null) {
              // Example: the row [3, null, 7, 5] ends with maxValue 7, because the null is skipped
              // and 5 is not greater than 7.
              if (maxValue == null) maxValue = it else if (maxValue < it) maxValue = it
            }
          }
          result.add(maxValue)
        }
        // The column's own array type builds the output column from the collected per-row maxima,
        // one entry per input row.
        return (column.type as ArrayColumnType<Int?>).createDataColumnEncl(column.name + " (max)", result)
      }
      else if (type is LongArrayType) {
        val result = ArrayList<Long?>(column.size)
        for (row in (column as ArrayColumn<Long?>)) {
          var maxValue: Long? = null
          if (row != null) for (it in row) {
            if (it != null) {
              if (maxValue == null) maxValue = it else if (maxValue < it) maxValue = it
            }
          }
          result.add(maxValue)
        }
        return (column.type as ArrayColumnType<Long?>).createDataColumnEncl(column.name + " (max)", result)
      }
      else if (type is DoubleArrayType) {
        val result = ArrayList<Double?>(column.size)
        for (row in (column as ArrayColumn<Double?>)) {
          var maxValue: Double? = null
          if (row != null) for (it in row) {
            if (it != null) {
              // Doubles are compared through compareTo rather than the less-than operator. The
              // null-skipping and first-wins rules are the same as in the Int branch.
              if (maxValue == null) maxValue = it else if (maxValue.compareTo(it) < 0) maxValue = it
            }
          }
          result.add(maxValue)
        }
        return (column.type as ArrayColumnType<Double?>).createDataColumnEncl(column.name + " (max)", result)
      }
      else {
        // Covers every type other than the four array types, including scalar columns, which pass
        // through as they are.
        return column
      }
    }

    /**
     * Does the same per-row reduction for any Comparable element type, and builds the result
     * through the column's array type.
     */
    private fun <T : Comparable<T>> max(column: Column<*>): Column<T> {
      val result = ArrayList<T?>(column.size)
      for (row in (column as ArrayColumn<T?>)) {
        var maxValue: T? = null
        if (row != null) for (it in row) {
          if (it != null) {
            if (maxValue == null) maxValue = it else if (maxValue.compareTo(it) < 0) maxValue = it
          }
        }
        result.add(maxValue)
      }
      return (column.type as ArrayColumnType<T>).createDataColumnEncl(column.name + " (max)", result)
    }
  }
}
