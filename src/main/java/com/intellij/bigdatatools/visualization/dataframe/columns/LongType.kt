/*
 * Long cell type: unions with Null, Int or Long give Long, with Real give Real, and otherwise
 * String; cell text parses with toLong.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

object LongType : NamedType<Long>("Long") {
  override fun union(type: TableColumnType): TableColumnType {
    return when (type) {
      NullType, IntegerType, LongType -> LongType
      RealType -> RealType
      else -> StringType
    }
  }

  override fun createColumn(name: String, data: List<Long?>): Column<Long> = LongColumn(name, data)

  override fun appendToDataArray(array: Any, data: String) = append(array, data) { it.toLong() }
}
