package com.intellij.bigdatatools.visualization.dataframe.columns

/**
 * Column type found by the CSV analysis; the types of the values seen in one column are joined by [union]
 */
interface TableColumnType {
  fun union(type: TableColumnType): TableColumnType

  fun createDataArray(): MutableList<Any?>

  fun createDataColumn(name: String, data: List<Any?>): Column<*>

  fun appendToDataArray(array: Any, data: String)
}
