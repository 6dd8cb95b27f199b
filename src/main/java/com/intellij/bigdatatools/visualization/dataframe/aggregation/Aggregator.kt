/*
 * The base class for operations that turn one column of a DataFrame, picked by columnId, into a
 * single result column.
 */
package com.intellij.bigdatatools.visualization.dataframe.aggregation

import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId

abstract class Aggregator(val columnId: ColumnId) {
  abstract fun process(dataFrame: DataFrame): Column<*>
}
