/*
 * Reduces each row of an array column to its first element and names the resulting column "<name>
 * (first)". Only the string, int, long and double array types are reduced; a column of any other
 * type is returned unchanged as it is.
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

class First(columnId: ColumnId) : Aggregator(columnId) {

  override fun process(dataFrame: DataFrame): Column<*> = process(dataFrame[columnId])

  companion object {
    fun process(column: Column<*>): Column<*> {
      return when (column.type) {
        is StringArrayType -> first<String>(column)
        is IntArrayType -> first<Int>(column)
        is LongArrayType -> first<Long>(column)
        is DoubleArrayType -> first<Double>(column)
        else -> column
      }
    }

    private fun <T> first(column: Column<*>): Column<T> {
      @Suppress("UNCHECKED_CAST")
      val data = (column as ArrayColumn<T>).map { it?.firstOrNull() }
      @Suppress("UNCHECKED_CAST")
      return (column.type as ArrayColumnType<T>).createDataColumnEncl("${column.name} (first)", data)
    }
  }
}
