package com.intellij.bigdatatools.visualization.dataframe.aggregation

interface Monoid<T> {
  val value: T

  infix operator fun times(other: T): Monoid<T>
}
