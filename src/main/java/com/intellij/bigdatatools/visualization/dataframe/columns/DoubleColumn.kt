/*
 * Numeric column of nullable doubles; sorting treats nulls as negative infinity, and the min–max
 * range is computed once and then cached.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal class DoubleColumn(name: String, data: List<Double?>) : Column<Double>(name, data) {
  override val isNumerical = true
  override val type: Type<Double?> = RealType
  override fun isNotNull(index: Int) = data[index] != null
  override fun isNull(index: Int) = data[index] == null
  override fun getDouble(index: Int) = data[index]
  private var lazyRange: ClosedRange<Double>? = null

  /**
   * Comparators order row indices, and descending swaps the operands; for [2.0, null, 5.0],
   * ascending gives 1, 0, 2.
   */
  override fun getComparator(descendant: Boolean) = if (descendant) {
    Comparator<Int> { i1, i2 -> (get(i2) ?: Double.NEGATIVE_INFINITY) compareTo (get(i1) ?: Double.NEGATIVE_INFINITY) }
  }
  else {
    Comparator<Int> { i1, i2 -> (get(i1) ?: Double.NEGATIVE_INFINITY) compareTo (get(i2) ?: Double.NEGATIVE_INFINITY) }
  }

  override fun getRange(): ClosedRange<Double> {
    lazyRange?.let {
      return it
    }
    // If no value is non-null, the loop changes nothing and the range stays MAX_VALUE..-MAX_VALUE,
    // which is empty.
    var min = Double.MAX_VALUE
    var max = -Double.MAX_VALUE

    for (i in data.indices) {
      data[i]?.let { value ->
        if (min > value) {
          min = value
        }
        if (max < value) {
          max = value
        }
      }
    }
    return (min..max).apply {
      lazyRange = this
    }
  }

  override fun iterator(): Iterator<Double?> {
    return data.iterator()
  }
}
