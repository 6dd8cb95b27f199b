/*
 * "Real" array type: whole array columns become DoubleArrayColumn, and a single flat list becomes
 * DoubleColumn.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal object DoubleArrayType : ArrayColumnType<Double>("Real") {
  override fun createColumn(name: String, data: List<List<Double?>?>): Column<List<Double?>> = DoubleArrayColumn(name, data.cast())
  override fun createDataColumnEncl(name: String, data: List<Double?>): Column<Double> = DoubleColumn(name, data)
}
