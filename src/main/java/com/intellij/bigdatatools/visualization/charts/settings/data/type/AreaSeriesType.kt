/*
 * Describes the area series kind as one shared SeriesType object with a fixed id, a localized name
 * and an icon, which turns a JSON object into AreaSeriesSettings.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.settings.data.AreaSeriesSettings
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class AreaSeriesType private constructor() : SeriesType() {

  override val id: String = "Area"

  override val name: String = ChartMessagesBundle.message("series.type.area")

  override val icon: Icon = ChartsIcons.Chart.ChartArea

  /**
   * Each call returns a new settings object built from the given JSON.
   */
  override fun createSettings(json: JsonObject): AreaSeriesSettings {
    return AreaSeriesSettings(json)
  }

  companion object {
    val instance: AreaSeriesType = AreaSeriesType()
  }
}
