/*
 * String array type, marked non-numeric: rows become a StringArrayColumn, and a flat element list
 * becomes a StringColumn.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal object StringArrayType : ArrayColumnType<String>("String") {
  override val isNumericArray: Boolean
    get() = false

  override fun createColumn(name: String, data: List<List<String?>?>): Column<List<String?>> = StringArrayColumn(name, data.cast())
  override fun createDataColumnEncl(name: String, data: List<String?>): Column<String> = StringColumn(name, data)
}
