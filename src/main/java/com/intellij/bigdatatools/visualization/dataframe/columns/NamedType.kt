/*
 * Base for named column types: the name is shown and printed, and a union keeps this type only
 * with itself or NullType, otherwise giving StringType.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

abstract class NamedType<T>(val name: String) : Type<T?>(), TableColumnType {
  override val presentableName: String
    get() = name

  override fun toString(): String = name

  override fun union(type: TableColumnType): TableColumnType = if (type == this || type == NullType) this else StringType

  override fun appendToDataArray(array: Any, data: String) {
    throw UnsupportedOperationException("$name cells are not read from text")
  }

  /**
   * Empty text or null appends null; other text is unquoted, then parsed.
   */
  @Suppress("UNCHECKED_CAST")
  protected fun <V> append(array: Any, data: String, parse: (String) -> V) {
    (array as MutableList<V?>).add(if (data.isNotEmpty() && data != "null") parse(data.stripQuotes()) else null)
  }
}
