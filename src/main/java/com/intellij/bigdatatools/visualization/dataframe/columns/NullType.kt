package com.intellij.bigdatatools.visualization.dataframe.columns

/**
 * Type of a column that has only empty cells so far
 */
object NullType : StringBasedType("Null") {
  override fun union(type: TableColumnType): TableColumnType = type
}
