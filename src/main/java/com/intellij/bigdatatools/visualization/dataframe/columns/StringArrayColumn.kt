/*
 * Column of nullable String lists per row; no element has a Double value, so every such query
 * gives null or false.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal class StringArrayColumn(name: String, data: List<MutableList<String?>>) : ArrayColumn<String>(name, data) {
  override val type: StringArrayType = StringArrayType

  override fun getDoubleValue(rowIndex: Int, columnIndex: Int): Double? = null
  override fun hasDoubleValue(rowIndex: Int, columnIndex: Int) = false
}
