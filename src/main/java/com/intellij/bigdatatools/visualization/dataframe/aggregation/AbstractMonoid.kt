/*
 * A monoid whose times applies op to the current value and another one, returning a new instance
 * through create.
 */
package com.intellij.bigdatatools.visualization.dataframe.aggregation

abstract class AbstractMonoid<T>(override val value: T, val op: (T, T) -> T) : Monoid<T> {

  override fun times(other: T): Monoid<T> = create(op(value, other), op)

  protected abstract fun create(value: T, op: (T, T) -> T): Monoid<T>

}
