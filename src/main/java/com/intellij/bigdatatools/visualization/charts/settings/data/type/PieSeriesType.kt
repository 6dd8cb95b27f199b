/*
 * Describes the pie series kind as one shared SeriesType object that supplies its id, localized
 * name and icon, and turns a JSON object into PieSeriesSettings.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.settings.data.PieSeriesSettings
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class PieSeriesType private constructor() : SeriesType() {

  override val id: String = "Pie"

  override val name: String = ChartMessagesBundle.message("series.type.pie")

  override val icon: Icon = ChartsIcons.Chart.ChartPie

  override fun createSettings(json: JsonObject): PieSeriesSettings = PieSeriesSettings(json)

  companion object {
    // This is the single instance, since the constructor is private, and it is the one SeriesTypes
    // lists.
    val instance: PieSeriesType = PieSeriesType()
  }

}
