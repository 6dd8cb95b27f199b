/*
 * Describes the scatter series kind as one shared SeriesType object giving a fixed id, a localized
 * display name and an icon, and creating ScatterSeriesSettings from JSON.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.settings.data.ScatterSeriesSettings
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class ScatterSeriesType private constructor() : SeriesType() {

  override val id: String = "Scatter"

  override val name: String = ChartMessagesBundle.message("series.type.scatter")

  override val icon: Icon = ChartsIcons.Chart.ChartScatter

  override fun createSettings(json: JsonObject): ScatterSeriesSettings = ScatterSeriesSettings(json)

  companion object {
    // The private constructor allows no other instance, so SeriesTypes and every other user share
    // this one.
    val instance: ScatterSeriesType = ScatterSeriesType()
  }
}
