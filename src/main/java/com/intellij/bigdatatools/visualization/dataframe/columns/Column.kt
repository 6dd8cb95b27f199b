/*
 * Abstract base for a named, read-only list of nullable cells, offering null checks, row-index
 * comparators, conversion to double and a numeric range; subclasses supply the typed behaviour.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

abstract class Column<out T>(val name: String, protected val data: List<T?>) : Iterable<T?> {
  val size = data.size
  open val isNumerical: Boolean = false
  abstract val type: Type<T?>

  fun toList() = data
  operator fun get(index: Int): T? = data[index]
  abstract fun isNotNull(index: Int): Boolean
  abstract fun isNull(index: Int): Boolean

  abstract fun getComparator(descendant: Boolean): Comparator<Int>
  abstract fun getDouble(index: Int): Double?

  @Suppress("UNCHECKED_CAST")
  fun <T> cast(): Column<T> = this as Column<T>
  abstract fun getRange(): ClosedRange<Double>
  abstract override fun iterator(): Iterator<T?>
}

/**
 * A null cell gives 0.0; otherwise getDouble must return non-null, or the !! throws.
 */
internal fun <T> Column<T>.getDoubleOrZero(index: Int): Double {
  return if (get(index) == null) 0.0 else getDouble(index)!!
}
