/*
 * Pairs axes settings with series settings; the series part counts as empty when every entry is
 * empty, or when there are none.
 */
package com.intellij.bigdatatools.visualization.charts.core.settings

import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings

data class ChartSettings(val axesSettings: AxesSettings, val seriesSettings: List<SeriesSettings>) {
  fun isSeriesSettingsEmpty(): Boolean = seriesSettings.all { it.isEmpty() }
}
