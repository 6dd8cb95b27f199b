/*
 * Int monoid whose create returns another IntMonoid with the given value and op.
 */
package com.intellij.bigdatatools.visualization.dataframe.aggregation

class IntMonoid(value: Int, op: (Int, Int) -> Int) : AbstractMonoid<Int>(value, op) {
  override fun create(value: Int, op: (Int, Int) -> Int): Monoid<Int> = IntMonoid(value, op)
}
