/*
 * Integer column type that widens when merged, builds IntColumn, and parses text cells.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal object IntegerType : NamedType<Int>("Integer") {
  /**
   * Null or Integer stays Integer, Long and Real widen to their own type, and any other type falls
   * back to String.
   */
  override fun union(type: TableColumnType): TableColumnType {
    return when (type) {
      NullType -> IntegerType
      IntegerType -> IntegerType
      LongType -> LongType
      RealType -> RealType
      else -> StringType
    }
  }

  override fun createColumn(name: String, data: List<Int?>): Column<Int> = IntColumn(name, data)
  override fun appendToDataArray(array: Any, data: String) {
    @Suppress("UNCHECKED_CAST")
    (array as ArrayList<Int?>).add(if ((data.isNotEmpty() && data != "null")) data.stripQuotes().toInt() else null)
  }
}
