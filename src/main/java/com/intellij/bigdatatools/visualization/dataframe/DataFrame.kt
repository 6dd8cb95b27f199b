/*
 * Declares the table abstraction that charts read: columns looked up by name, index or id, plus
 * sorting, aggregation and grouping.
 */
package com.intellij.bigdatatools.visualization.dataframe

import com.intellij.bigdatatools.visualization.dataframe.aggregation.Aggregator
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import java.awt.Dimension

/**
 * Table of named columns of equal size
 */
abstract class DataFrame {
  abstract val columns: List<Column<*>>

  /** width is the number of columns, height the number of rows */
  abstract val dim: Dimension

  /**
   * Both counts read dim: rowsCount is dim.height and columnsCount is dim.width.
   */
  val rowsCount: Int
    get() = dim.height

  val columnsCount: Int
    get() = dim.width

  abstract fun getColumnId(column: Column<*>): ColumnId?

  abstract operator fun get(columnName: String): Column<*>

  abstract operator fun get(columnIndex: Int): Column<*>

  abstract operator fun get(columnId: ColumnId): Column<*>

  /**
   * Lets callers check a name or id before using the get operators, which return a non-null
   * Column.
   */
  abstract fun has(columnName: String): Boolean

  abstract fun has(columnId: ColumnId): Boolean

  /**
   * sortBy returns nothing, so any reordering happens on this frame, while aggregate and groupBy
   * return a DataFrame.
   */
  abstract fun sortBy(columnId: ColumnId, sortDescending: Boolean = false)

  abstract fun sortBy(columnName: String, sortDescending: Boolean = false)

  abstract fun aggregate(vararg aggregators: Aggregator): DataFrame

  abstract fun groupBy(columnId: ColumnId): DataFrame

  abstract fun groupBy(columnName: String): DataFrame

  abstract fun groupBy(columnNames: List<String>): DataFrame
}
