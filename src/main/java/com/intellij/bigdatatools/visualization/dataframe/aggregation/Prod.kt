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

class Prod(columnId: ColumnId) : Aggregator(columnId) {
  companion object {
    fun supports(column: Column<*>): Boolean {
      return column.type !is StringArrayType
    }

    fun process(column: Column<*>): Column<*> {
      return when (column.type) {
        is IntArrayType -> prod(column, 1)
        is LongArrayType -> prod(column, 1L)
        is DoubleArrayType -> prod(column, 1.0)
        else -> column
      }
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun <T : Number> prod(column: Column<*>, unit: T): Column<T> {
      val arrayColumn = column as ArrayColumn<T>
      val result: MutableList<T?> = ArrayList(column.size)
      for (row in arrayColumn) {
        var res: Monoid<T> = unit.monoid(NumberOp.TIMES)
        var hasNotNullValues = false
        row?.forEach { element ->
          when (element) {
            null -> {
            }
            else -> {
              res = res.times(element)
              hasNotNullValues = true
            }
          }
        }
        result.add(if (hasNotNullValues) res.value else null)
      }
      val type = arrayColumn.type as ArrayColumnType<T>
      return type.createDataColumnEncl("${column.name} (prod)", result)
    }
  }

  override fun process(dataFrame: DataFrame): Column<*> {
    return Prod.process(dataFrame[columnId])
  }
}
