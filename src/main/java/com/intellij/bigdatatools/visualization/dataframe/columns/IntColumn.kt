/*
 * Numeric column of nullable ints; nulls sort as Int.MIN_VALUE, values are widened to Double, and
 * the min–max range is computed once and then cached.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

class IntColumn(name: String, data: List<Int?>) : Column<Int>(name, data) {
  override val isNumerical = true
  override val type: Type<Int?> = IntegerType
  override fun isNotNull(index: Int) = data[index] != null
  override fun isNull(index: Int) = data[index] == null
  override fun getDouble(index: Int) = data[index]?.toDouble()
  private var lazyRange: ClosedRange<Double>? = null

  /**
   * For [4, null, 1], ascending gives 1, 2, 0 and descending gives 0, 2, 1.
   */
  override fun getComparator(descendant: Boolean) = if (descendant) {
    Comparator<Int> { i1, i2 -> (get(i2) ?: Int.MIN_VALUE) compareTo (get(i1) ?: Int.MIN_VALUE) }
  }
  else {
    Comparator<Int> { i1, i2 -> (get(i1) ?: Int.MIN_VALUE) compareTo (get(i2) ?: Int.MIN_VALUE) }
  }

  override fun getRange(): ClosedRange<Double> {
    lazyRange?.let {
      return it
    }

    // An empty or all-null column leaves min above max, so the range is
    // Int.MAX_VALUE..Int.MIN_VALUE as doubles, which is empty.
    var min = Int.MAX_VALUE
    var max = Int.MIN_VALUE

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
    return (min.toDouble()..max.toDouble()).apply {
      lazyRange = this
    }
  }


  override fun iterator(): Iterator<Int?> {
    return data.iterator()
  }
}
