/*
 * Describes the line series kind as one shared SeriesType object with a fixed id, a localized
 * display name and an icon, which builds LineSeriesSettings from JSON.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.settings.data.LineSeriesSettings
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class LineSeriesType private constructor() : SeriesType() {

  override val id: String = "Line"

  override val name: String = ChartMessagesBundle.message("series.type.line")

  override val icon: Icon = ChartsIcons.Chart.ChartLine

  /**
   * Each call wraps the given JSON in a new LineSeriesSettings.
   */
  override fun createSettings(json: JsonObject): LineSeriesSettings {
    return LineSeriesSettings(json)
  }

  companion object {
    /**
     * The private constructor keeps this as the only instance.
     */
    val instance: LineSeriesType = LineSeriesType()
  }
}
