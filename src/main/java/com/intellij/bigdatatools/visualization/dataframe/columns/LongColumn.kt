/*
 * Numeric column of nullable Longs, read as Doubles for values and ranges.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

class LongColumn(name: String, data: List<Long?>) : Column<Long>(name, data) {
  override val isNumerical = true
  override val type: Type<Long?> = LongType
  override fun isNotNull(index: Int) = data[index] != null
  override fun isNull(index: Int) = data[index] == null
  override fun getDouble(index: Int) = data[index]?.toDouble()

  /**
   * Orders row indices by value with nulls counted as Long.MIN_VALUE, so nulls lead when ascending
   * and trail when descending.
   */
  override fun getComparator(descendant: Boolean) = if (descendant) {
    Comparator<Int> { i1, i2 -> (get(i2) ?: Long.MIN_VALUE) compareTo (get(i1) ?: Long.MIN_VALUE) }
  }
  else {
    Comparator<Int> { i1, i2 -> (get(i1) ?: Long.MIN_VALUE) compareTo (get(i2) ?: Long.MIN_VALUE) }
  }

  override fun getRange(): ClosedRange<Double> {
    val values = data.filterNotNull()
    // With no non-null value the range is inverted, running from Double.MAX_VALUE down to its
    // negation.
    return if (values.isEmpty()) Double.MAX_VALUE..-Double.MAX_VALUE else values.min().toDouble()..values.max().toDouble()
  }

  override fun iterator(): Iterator<Long?> = data.iterator()
}
