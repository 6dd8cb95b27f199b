/*
 * Long array type: rows become a LongArrayColumn, and a flat element list becomes a LongColumn.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal object LongArrayType : ArrayColumnType<Long>("Long") {
  override fun createColumn(name: String, data: List<List<Long?>?>): Column<List<Long?>> = LongArrayColumn(name, data.cast())
  override fun createDataColumnEncl(name: String, data: List<Long?>): Column<Long> = LongColumn(name, data)
}
