/*
 * "Integer" array type: whole array columns become IntArrayColumn, and a single flat list becomes
 * IntColumn.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal object IntArrayType : ArrayColumnType<Int>("Integer") {
  override fun createColumn(name: String, data: List<List<Int?>?>): Column<List<Int?>> = IntArrayColumn(name, data.cast())
  override fun createDataColumnEncl(name: String, data: List<Int?>) = IntColumn(name, data)
}
