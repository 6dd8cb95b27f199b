/*
 * Base of column types: data arrays are fresh ArrayLists, and createDataColumn hands them, cast
 * unchecked, to createColumn.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

abstract class Type<out T> {
  abstract val presentableName: String

  open val isArray: Boolean = false

  abstract fun createColumn(name: String, data: List<@UnsafeVariance T?>): Column<T>

  fun createDataColumn(name: String, data: List<Any?>): Column<T> = createColumn(name, data.cast())

  fun createDataArray(): MutableList<Any?> = ArrayList()
}

@Suppress("UNCHECKED_CAST")
fun <T> List<*>.cast(): List<T> = this as List<T>

/**
 * Only one matching outer pair is removed: "a" in double quotes gives a, while "a' stays as it is.
 */
fun String.stripQuotes(): String =
  if (length >= 2 && (first() == '"' || first() == '\'') && last() == first()) substring(1, length - 1) else this
