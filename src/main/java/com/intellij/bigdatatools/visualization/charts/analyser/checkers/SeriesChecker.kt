/*
 * Declares checkers that inspect a data frame and return series settings, with helpers that pick
 * its numerical columns and its string-typed columns, cast to the matching element type and kept
 * in the frame's column order.
 */
package com.intellij.bigdatatools.visualization.charts.analyser.checkers

import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.StringType

interface SeriesChecker {
  fun check(dataFrame: DataFrame): List<SeriesSettings>

  companion object {
    fun getNumericalColumns(dataFrame: DataFrame): List<Column<Number>> =
      dataFrame.columns.filter { it.isNumerical }.map { it.cast<Number>() }

    fun getStringColumns(dataFrame: DataFrame): List<Column<String>> =
      dataFrame.columns.filter { it.type is StringType }.map { it.cast<String>() }
  }
}
