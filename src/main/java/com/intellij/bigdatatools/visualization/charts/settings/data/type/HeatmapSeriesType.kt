/*
 * Describes the heatmap series kind as one shared SeriesType object with a fixed id, a localized
 * name and an icon, and builds HeatmapSeriesSettings from JSON.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.settings.data.HeatmapSeriesSettings
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class HeatmapSeriesType private constructor() : SeriesType() {

  override val id: String = "Heatmap"

  override val name: String = ChartMessagesBundle.message("series.type.heatmap")

  /**
   * This type uses the same icon as LineSeriesType, so the two cannot be told apart by icon alone.
   */
  override val icon: Icon = ChartsIcons.Chart.ChartLine

  override fun createSettings(json: JsonObject): HeatmapSeriesSettings = HeatmapSeriesSettings(json)

  companion object {
    val instance: HeatmapSeriesType = HeatmapSeriesType()
  }
}
