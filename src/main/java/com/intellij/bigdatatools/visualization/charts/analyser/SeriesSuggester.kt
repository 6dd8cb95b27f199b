/*
 * Proposes chart series for a data frame by running a fixed list of checkers and concatenating
 * their results in list order. getSingleSuggestion reduces that combined list to its first entry.
 */
package com.intellij.bigdatatools.visualization.charts.analyser

import com.intellij.bigdatatools.visualization.charts.analyser.checkers.BarSeriesChecker
import com.intellij.bigdatatools.visualization.charts.analyser.checkers.LineSeriesChecker
import com.intellij.bigdatatools.visualization.charts.analyser.checkers.PieSeriesChecker
import com.intellij.bigdatatools.visualization.charts.analyser.checkers.ScatterSeriesChecker
import com.intellij.bigdatatools.visualization.charts.analyser.checkers.SeriesChecker
import com.intellij.bigdatatools.visualization.charts.analyser.checkers.StockSeriesChecker
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.dataframe.DataFrame

object SeriesSuggester {
  /**
   * Order matters here. Because getSingleSuggestion keeps only the first result, a stock
   * suggestion wins over bar, line, scatter and pie whenever the stock checker returns anything.
   */
  private var checkers = arrayOf<SeriesChecker>(
    StockSeriesChecker(),
    BarSeriesChecker(),
    LineSeriesChecker(),
    ScatterSeriesChecker(),
    PieSeriesChecker()
  )

  fun getSuggestions(dataFrame: DataFrame): List<SeriesSettings> {
    // Frames with fewer than two rows get no suggestions, and no checker runs on them.
    if (dataFrame.rowsCount < 2)
      return emptyList()

    val result = ArrayList<SeriesSettings>()
    checkers.forEach { result.addAll(it.check(dataFrame)) }
    return result
  }

  fun getSingleSuggestion(dataFrame: DataFrame): List<SeriesSettings> {
    val suggestions = getSuggestions(dataFrame)
    if (suggestions.isEmpty()) return emptyList()

    return listOf(suggestions.first())
  }
}
