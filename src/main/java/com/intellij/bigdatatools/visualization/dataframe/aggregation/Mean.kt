/*
 * Computes the arithmetic mean of the non-null elements in each row of a numeric array column and
 * returns a DoubleColumn named with a " (mean)" suffix. The instance method fetches its column by
 * id and delegates to the companion's process. That method rejects string arrays with an exception
 * and returns any non-array column unchanged. The supports check lets callers avoid that exception
 * beforehand, and getMean applies the same averaging to a single list.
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

class Mean(columnId: ColumnId) : Aggregator(columnId) {
  override fun process(dataFrame: DataFrame): Column<*> {
    return Mean.process(dataFrame.get(columnId))
  }

  companion object {
    fun supports(column: Column<*>): Boolean {
      val type = column.type
      // Returns true for every non-string type, including scalar types that process passes through
      // unchanged.
      return type !is StringArrayType
    }

    fun process(column: Column<*>): Column<*> {
      val type = column.type
      if (type is StringArrayType) {
        // String arrays cannot be averaged, so this case fails rather than producing a column.
        throw Exception("Cannot apply Mean to string-typed column " + column.name)
      }
      else if (type is IntArrayType) {
        val result = ArrayList<Double?>(column.size)
        for (cell in column) {
          // A null cell becomes an empty list, which leaves sum null and adds a null mean for that
          // row.
          val row = (cell as List<Number?>?).orEmpty()
          var sum: Double? = null
          var notNullCount = 0
          for (it in row) {
            if (it != null) {
              // Only non-null elements are counted, so nulls do not lower the average. For
              // example, [2, null, 4] gives sum 6.0 and count 2, so the mean is 3.0.
              notNullCount++
              sum = if (sum == null) it.toDouble() else sum + it.toDouble()
            }
          }
          // sum is null exactly when no element was counted, so the division never runs with a
          // zero count.
          result.add(if (sum == null) null else sum / notNullCount)
        }
        // Integer input still yields a DoubleColumn, because the mean is generally fractional.
        return DoubleColumn(column.name + " (mean)", result)
      }
      else if (type is LongArrayType) {
        val result = ArrayList<Double?>(column.size)
        for (cell in column) {
          // Each Long is converted to Double before summing, so values beyond the range a Double
          // represents exactly are rounded.
          val row = (cell as List<Number?>?).orEmpty()
          var sum: Double? = null
          var notNullCount = 0
          for (it in row) {
            if (it != null) {
              notNullCount++
              sum = if (sum == null) it.toDouble() else sum + it.toDouble()
            }
          }
          result.add(if (sum == null) null else sum / notNullCount)
        }
        return DoubleColumn(column.name + " (mean)", result)
      }
      else if (type is DoubleArrayType) {
        val result = ArrayList<Double?>(column.size)
        for (cell in column) {
          val row = (cell as List<Number?>?).orEmpty()
          var sum: Double? = null
          var notNullCount = 0
          for (it in row) {
            if (it != null) {
              notNullCount++
              sum = if (sum == null) it.toDouble() else sum + it.toDouble()
            }
          }
          result.add(if (sum == null) null else sum / notNullCount)
        }
        // The result has one entry per input row, whatever the element type.
        return DoubleColumn(column.name + " (mean)", result)
      }
      else {
        return column
      }
    }

    /**
     * Applies the same per-row averaging to any Number-typed column and always returns a
     * DoubleColumn.
     */
    private fun <T : Number> mean(column: Column<*>): DoubleColumn {
      val result = ArrayList<Double?>(column.size)
      for (cell in column) {
        val row = (cell as List<Number?>?).orEmpty()
        var sum: Double? = null
        var notNullCount = 0
        for (it in row) {
          if (it != null) {
            notNullCount++
            sum = if (sum == null) it.toDouble() else sum + it.toDouble()
          }
        }
        result.add(if (sum == null) null else sum / notNullCount)
      }
      return DoubleColumn(column.name + " (mean)", result)
    }

    /**
     * Averages one list while skipping nulls. For example, [1, null, 2] returns 1.5, and an empty
     * or all-null list returns null.
     */
    fun <T : Number> getMean(row: List<T?>): Double? {
      var sum: Double? = null
      var notNullCount = 0
      for (it in row) {
        if (it != null) {
          notNullCount++
          sum = if (sum == null) it.toDouble() else sum + it.toDouble()
        }
      }
      return if (sum == null) null else sum / notNullCount
    }
  }
}
