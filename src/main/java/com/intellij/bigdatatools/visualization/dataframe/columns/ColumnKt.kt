@file:JvmName("ColumnKt")

package com.intellij.bigdatatools.visualization.dataframe.columns

internal fun <T> Column<T>.getDoubleOrZero(index: Int): Double {
  return if (get(index) == null) 0.0 else getDouble(index)!!
}
