/*
 * "composite" type that builds a CompositeColumn from the given list data.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal object CompositeType : NamedType<List<Any?>>("composite") {
  override fun createColumn(name: String, data: List<List<Any?>?>): Column<List<Any?>?> =
    CompositeColumn(name, data.cast())
}
