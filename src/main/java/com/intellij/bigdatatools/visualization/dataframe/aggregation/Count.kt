/*
 * Counts values per row of one column. For array-typed columns each row gets its list size, and a
 * null row counts as 0; any other column gets 1 per row. The result is named after the source with
 * " (count)" appended.
 */
package com.intellij.bigdatatools.visualization.dataframe.aggregation

import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.bigdatatools.visualization.dataframe.columns.IntColumn

class Count(columnId: ColumnId) : Aggregator(columnId) {

  override fun process(dataFrame: DataFrame): IntColumn = process(dataFrame[columnId])

  companion object {
    fun process(column: Column<*>): IntColumn {
      val data = if (column.type.isArray) column.map { (it as ArrayList<*>?)?.size ?: 0 } else List(column.size) { 1 }
      return IntColumn("${column.name} (count)", data)
    }
  }
}
