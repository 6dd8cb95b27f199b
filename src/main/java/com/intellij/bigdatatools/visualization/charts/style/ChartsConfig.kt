/*
 * Stores chart style settings for the whole application and persists them to ChartsStyleConfig.xml
 * through the platform's persistent state mechanism. The settings map is keyed by scheme name, but
 * putSettings and getSettings only ever use the "default" key. getState hands the instance itself
 * to the serializer, and loadState copies a deserialized instance's fields back into this one.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.diagnostic.Logger
import com.intellij.ui.JBColor
import com.intellij.util.xmlb.XmlSerializerUtil
import kotlin.jvm.JvmField

/**
 * Persistent component for charts config
 */
@State(name = "ChartsConfig", storages = [Storage("ChartsStyleConfig.xml")])
class ChartsConfig : PersistentStateComponent<ChartsConfig> {
  companion object {
    private val logger = Logger.getInstance(javaClass)

    fun getInstance(): ChartsConfig = ApplicationManager.getApplication().getService(ChartsConfig::class.java)
  }

  @JvmField
  var settings = HashMap<String, ChartConfig>()

  data class FontInfo(var size: Float = 10f, var color: ChartsJBColor = ChartsJBColor(JBColor.BLACK, JBColor.WHITE))

  fun putSettings(chartConfig: ChartConfig) {
    val schemeName = "default"
    settings[schemeName] = chartConfig
  }

  fun getSettings(): ChartConfig {
    val schemeName = "default"
    // A missing entry is created and stored, so later calls and the next save see the same
    // ChartConfig object.
    val res = settings[schemeName]
    if (res == null) {
      val defaultSettings = ChartConfig()
      settings[schemeName] = defaultSettings
      return defaultSettings
    }
    return res
  }

  override fun getState(): ChartsConfig {
    return this
  }

  override fun loadState(state: ChartsConfig) {
    try {
      // copyBean copies the loaded instance's fields into this one; on any exception only a
      // warning is logged and the current values stay.
      XmlSerializerUtil.copyBean(state, this)
    }
    catch (e: Exception) {
      logger.warn("Failed to load charts config")
    }
  }
}
