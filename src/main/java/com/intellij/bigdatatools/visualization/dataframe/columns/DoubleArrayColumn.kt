package com.intellij.bigdatatools.visualization.dataframe.columns

internal class DoubleArrayColumn(name: String, data: List<MutableList<Double?>>) : ArrayColumn<Double>(name, data) {
  private val type = DoubleArrayType as DoubleArrayType
  override fun getType(): DoubleArrayType = type
  override fun getDoubleValue(rowIndex: Int, columnIndex: Int) = data[rowIndex]?.let { it[columnIndex] }
  override fun hasDoubleValue(rowIndex: Int, columnIndex: Int) = data[rowIndex]?.let { it[columnIndex] } != null
}
