/*
 * Column of list cells with mixed element types, typed as CompositeType; it supports null checks,
 * iteration and an index-based range.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal class CompositeColumn(name: String, data: List<List<Any?>>) : Column<List<Any?>>(name, data) {
  override val type: Type<List<Any?>?> = CompositeType
  override fun isNotNull(index: Int): Boolean = !isNull(index)
  override fun isNull(index: Int) = data[index] == null
  override fun getComparator(descendant: Boolean): Comparator<Int> = TODO("Not yet implemented")
  override fun getDouble(index: Int): Double = TODO("Not yet implemented")
  /**
   * The range spans row indices, so 5 rows give 0.0..5.0.
   */
  override fun getRange(): ClosedRange<Double> = 0.0..size.toDouble()

  override fun iterator(): Iterator<List<Any?>?> {
    return data.iterator()
  }
}
