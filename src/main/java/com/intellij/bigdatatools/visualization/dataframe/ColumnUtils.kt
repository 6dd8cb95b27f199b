package com.intellij.bigdatatools.visualization.dataframe

import com.intellij.bigdatatools.visualization.dataframe.columns.Column

object ColumnUtils {
  // True when the non-null values never decrease or never increase
  fun isColumnOrdered(column: Column<*>): Boolean {
    val values = (0 until column.size).filter { column.isNotNull(it) }.map { column.getDouble(it)!! }
    val pairs = values.zipWithNext()
    return pairs.all { (a, b) -> a <= b } || pairs.all { (a, b) -> a >= b }
  }
}
