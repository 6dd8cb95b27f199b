/*
 * Column of nullable Double lists; an element is read by row, then by position, and a null row
 * yields null instead of throwing.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal class DoubleArrayColumn(name: String, data: List<MutableList<Double?>>) : ArrayColumn<Double>(name, data) {
  override val type: DoubleArrayType = DoubleArrayType
  override fun getDoubleValue(rowIndex: Int, columnIndex: Int) = data[rowIndex]?.let { it[columnIndex] }
  override fun hasDoubleValue(rowIndex: Int, columnIndex: Int) = data[rowIndex]?.let { it[columnIndex] } != null
}
