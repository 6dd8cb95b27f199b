/*
 * Long monoid whose create returns another LongMonoid with the given value and op.
 */
package com.intellij.bigdatatools.visualization.dataframe.aggregation

class LongMonoid(value: Long, op: (Long, Long) -> Long) : AbstractMonoid<Long>(value, op) {
  override fun create(value: Long, op: (Long, Long) -> Long): Monoid<Long> = LongMonoid(value, op)
}
