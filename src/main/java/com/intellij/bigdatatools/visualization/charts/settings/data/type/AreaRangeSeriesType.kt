/*
 * Describes the area-range series kind as one shared SeriesType object that supplies a fixed id, a
 * localized display name and an icon, and builds AreaRangeSeriesSettings from a JSON object.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.settings.data.AreaRangeSeriesSettings
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class AreaRangeSeriesType private constructor() : SeriesType() {

  override val id: String = "AreaRange"

  override val name: String = ChartMessagesBundle.message("series.type.areaRange")

  override val icon: Icon = ChartsIcons.Chart.ChartAreaRange

  override fun createSettings(json: JsonObject): AreaRangeSeriesSettings {
    return AreaRangeSeriesSettings(json)
  }

  companion object {
    /**
     * The private constructor leaves this as the only instance, and SeriesTypes lists this same
     * object.
     */
    val instance: AreaRangeSeriesType = AreaRangeSeriesType()
  }
}
