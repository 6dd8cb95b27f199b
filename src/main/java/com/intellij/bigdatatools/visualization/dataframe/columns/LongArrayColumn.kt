/*
 * Column whose rows hold nullable Long lists; an element reads as a Double, and a null row or
 * element gives null or false.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal class LongArrayColumn(name: String, data: List<MutableList<Long?>>) : ArrayColumn<Long>(name, data) {
  override val type: LongArrayType = LongArrayType

  override fun getDoubleValue(rowIndex: Int, columnIndex: Int): Double? = data[rowIndex]?.let { it[columnIndex]?.toDouble() }
  override fun hasDoubleValue(rowIndex: Int, columnIndex: Int) = data[rowIndex]?.let { it[columnIndex] } != null
}
