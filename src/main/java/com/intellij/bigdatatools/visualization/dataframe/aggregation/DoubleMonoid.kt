/*
 * A Double monoid; each times call returns a new DoubleMonoid that keeps the same op.
 */
package com.intellij.bigdatatools.visualization.dataframe.aggregation

class DoubleMonoid(value: Double, op: (Double, Double) -> Double) : AbstractMonoid<Double>(value, op) {
  override fun create(value: Double, op: (Double, Double) -> Double): Monoid<Double> = DoubleMonoid(value, op)
}
