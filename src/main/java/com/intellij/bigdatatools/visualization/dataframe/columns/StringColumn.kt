/*
 * Text column whose numeric view is the row index, so row 3 reads as 3.0 and the range spans 0 to
 * size.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

class StringColumn(name: String, data: List<String?>) : Column<String>(name, data) {
  override val type: Type<String?> = StringType
  override fun isNotNull(index: Int) = data[index] != null
  override fun isNull(index: Int) = data[index] == null

  // Strings are placed by their position
  override fun getDouble(index: Int): Double = index.toDouble()

  override fun getComparator(descendant: Boolean) = if (descendant) {
    // compareValues puts null before any string, so nulls lead when ascending and trail when
    // descending.
    Comparator<Int> { i1, i2 -> compareValues(get(i2), get(i1)) }
  }
  else {
    Comparator<Int> { i1, i2 -> compareValues(get(i1), get(i2)) }
  }

  override fun getRange(): ClosedRange<Double> = 0.0..size.toDouble()

  override fun iterator(): Iterator<String?> = data.iterator()
}
