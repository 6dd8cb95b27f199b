/*
 * Describes the stock series kind as one shared SeriesType object with a fixed id, a localized
 * name and an icon, and builds StockSeriesSettings from a JSON object.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.settings.data.StockSeriesSettings
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class StockSeriesType private constructor() : SeriesType() {

  override val id: String = "Stock"

  override val name: String = ChartMessagesBundle.message("series.type.stock")

  override val icon: Icon = ChartsIcons.Chart.ChartStock

  override fun createSettings(json: JsonObject): StockSeriesSettings = StockSeriesSettings(json)

  companion object {
    // The private constructor keeps this as the only instance.
    val instance: StockSeriesType = StockSeriesType()
  }
}
