/*
 * Defines a value paired with a combining step, plus a factory that wraps an Int, Long or Double
 * in the matching monoid using multiplication or addition.
 */
package com.intellij.bigdatatools.visualization.dataframe.aggregation

interface Monoid<T> {
  val value: T

  infix operator fun times(other: T): Monoid<T>
}

@Suppress("UNCHECKED_CAST")
inline fun <T : Number> T.monoid(op: NumberOp): Monoid<T> {
  // The op picks an array index: TIMES selects index 0 (times), and any other NumberOp selects
  // index 1 (plus). Any Number other than Int, Long or Double, such as Float, throws
  // UnsupportedOperationException.
  return when (this) {
    is Int -> IntMonoid(this, arrayOf<(Int, Int) -> Int>(
      Int::times,
      Int::plus)[if (op == NumberOp.TIMES) 0 else 1]) as Monoid<T>
    is Long -> LongMonoid(this, arrayOf<(Long, Long) -> Long>(
      Long::times,
      Long::plus)[if (op == NumberOp.TIMES) 0 else 1]) as Monoid<T>
    is Double -> DoubleMonoid(this, arrayOf<(Double, Double) -> Double>(
      Double::times,
      Double::plus)[if (op == NumberOp.TIMES) 0 else 1]) as Monoid<T>
    else -> throw UnsupportedOperationException("Unsupported monoid")
  }
}
