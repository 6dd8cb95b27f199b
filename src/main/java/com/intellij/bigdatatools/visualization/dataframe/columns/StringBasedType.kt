/*
 * Base for text cell types: each cell is stored as its unquoted text, or as null when the text is
 * empty or null.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

abstract class StringBasedType(name: String) : NamedType<String>(name) {
  override fun createColumn(name: String, data: List<String?>): Column<String> = StringColumn(name, data)

  override fun appendToDataArray(array: Any, data: String) = append(array, data) { it }
}
