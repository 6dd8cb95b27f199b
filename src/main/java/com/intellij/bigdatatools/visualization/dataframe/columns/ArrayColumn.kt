/*
 * Base for columns whose cells are nullable lists; subclasses read numbers per element, and the
 * column itself plots rows by index.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal abstract class ArrayColumn<T>(name: String, data: List<List<T?>>) : Column<List<T?>>(name, data) {
  override fun isNotNull(index: Int) = data[index] != null
  override fun isNull(index: Int) = data[index] == null

  /**
   * Returns the row index, so row 3 gives 3.0, within getRange's 0.0..size span.
   */
  override fun getDouble(index: Int): Double = index.toDouble()

  abstract fun getDoubleValue(rowIndex: Int, columnIndex: Int): Double?
  abstract fun hasDoubleValue(rowIndex: Int, columnIndex: Int): Boolean

  override fun getComparator(descendant: Boolean): Comparator<Int> {
    throw Exception("Should not be called")
  }

  override fun getRange(): ClosedRange<Double> = 0.0..size.toDouble()
  override fun iterator(): Iterator<List<T?>?> = data.iterator()
}
