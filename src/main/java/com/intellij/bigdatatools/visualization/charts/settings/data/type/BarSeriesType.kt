/*
 * Describes the bar series kind as one shared SeriesType object giving its id, localized name and
 * icon, and building BarSeriesSettings from JSON.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.settings.data.BarSeriesSettings
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class BarSeriesType private constructor() : SeriesType() {

  override val id: String = "Bar"

  override val name: String = ChartMessagesBundle.message("series.type.bar")

  override val icon: Icon = ChartsIcons.Chart.ChartBar

  /**
   * A new BarSeriesSettings is built for every JSON object passed in.
   */
  override fun createSettings(json: JsonObject): BarSeriesSettings {
    return BarSeriesSettings(json)
  }

  companion object {
    /**
     * Only this instance can exist because the constructor is private.
     */
    val instance: BarSeriesType = BarSeriesType()
  }
}
