/*
 * Reduces each row of an array-typed column to its final element, giving a new column whose name
 * has the suffix " (last)". The aggregator looks up its column in the data frame by id and passes
 * it to the companion process, which chooses the element type for the generic reduction.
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

class Last(columnId: ColumnId) : Aggregator(columnId) {
  override fun process(dataFrame: DataFrame): Column<*> {
    return process(dataFrame[columnId])
  }

  companion object {
    fun process(column: Column<*>): Column<*> {
      // Any column that is not a string, int, long or double array is returned unchanged rather
      // than reduced.
      return when (column.type) {
        is StringArrayType -> column.last<String>()
        is IntArrayType -> column.last<Int>()
        is LongArrayType -> column.last<Long>()
        is DoubleArrayType -> column.last<Double>()

        else -> column
      }
    }

    // Takes the last element of each array row; null rows stay null
    @Suppress("UNCHECKED_CAST")
    private inline fun <T> Column<*>.last(): Column<T> {
      val column = this as ArrayColumn<T>
      // Exactly one value is added per row, so the result keeps the source's row alignment. An
      // empty array row also yields null.
      val result = ArrayList<T?>(size)
      column.forEach { result.add(it?.lastOrNull()) }
      // The result is built by the source column's own array type.
      return (column.type as ArrayColumnType<T>).createDataColumnEncl("$name (last)", result)
    }
  }
}
