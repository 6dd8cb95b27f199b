/*
 * Describes the bubble series kind as one shared SeriesType object that reports a fixed id, a
 * localized display name and an icon, and creates BubbleSeriesSettings from a JSON object.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.settings.data.BubbleSeriesSettings
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class BubbleSeriesType private constructor() : SeriesType() {

  override val id: String = "Bubble"

  override val name: String = ChartMessagesBundle.message("series.type.bubble")

  override val icon: Icon = ChartsIcons.Chart.ChartBubble

  override fun createSettings(json: JsonObject): BubbleSeriesSettings {
    return BubbleSeriesSettings(json)
  }

  companion object {
    /**
     * The private constructor makes this the single instance, and SeriesTypes refers to it.
     */
    val instance: BubbleSeriesType = BubbleSeriesType()
  }
}
