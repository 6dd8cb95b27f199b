package com.intellij.bigdatatools.visualization.dataframe.columns

object RealType : NamedType<Double>("Real") {
  override fun union(type: TableColumnType): TableColumnType {
    return when (type) {
      NullType, IntegerType, LongType, RealType -> RealType
      else -> StringType
    }
  }

  override fun createColumn(name: String, data: List<Double?>): Column<Double> = DoubleColumn(name, data)

  override fun appendToDataArray(array: Any, data: String) = append(array, data) { it.toDouble() }
}
