/*
 * Describes the histogram series kind as one shared SeriesType object that gives a fixed id, a
 * localized name and an icon, and creates HistogramSeriesSettings from a JSON object.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.settings.data.HistogramSeriesSettings
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class HistogramSeriesType private constructor() : SeriesType() {

  override val id: String = "Histogram"

  override val name: String = ChartMessagesBundle.message("series.type.histogram")

  /**
   * This type uses the same icon as BarSeriesType, so only the id and name set the two apart.
   */
  override val icon: Icon = ChartsIcons.Chart.ChartBar

  override fun createSettings(json: JsonObject): HistogramSeriesSettings {
    return HistogramSeriesSettings(json)
  }

  companion object {
    val instance: HistogramSeriesType = HistogramSeriesType()
  }
}
