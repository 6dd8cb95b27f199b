/*
 * Carries the output of a grouping step: the resulting frame, its X and Y columns and their
 * settings, with yColumnsSettings matched to yColumns by index.
 */
package com.intellij.bigdatatools.visualization.charts.core.utils

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.Column

class GroupingResult(val dataFrame: DataFrame,
                     val xColumn: Column<*>,
                     val xColumnSettings: ColumnSettings,
                     val yColumns: List<Column<*>>,
                     val yColumnsSettings: List<ColumnSettings>)
