/*
 * Base of every series kind: an id, a display name, an icon and a factory that builds its settings
 * from JSON.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import javax.swing.Icon

abstract class SeriesType {
  abstract val id: String

  abstract val name: String

  abstract val icon: Icon

  abstract fun createSettings(json: JsonObject): SeriesSettings
}
