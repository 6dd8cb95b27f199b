/*
 * Column of nullable Int lists; each element is read by row, then by position, and widened to
 * Double, with a null row or element yielding null.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal class IntArrayColumn(name: String, data: List<MutableList<Int?>>) : ArrayColumn<Int>(name, data) {
  override val type: IntArrayType = IntArrayType

  override fun getDoubleValue(rowIndex: Int, columnIndex: Int): Double? = data[rowIndex]?.let { it[columnIndex]?.toDouble() }
  override fun hasDoubleValue(rowIndex: Int, columnIndex: Int) = data[rowIndex]?.let { it[columnIndex] } != null
}
