/*
 * Holds the colors, fonts and pixel sizes that chart painting reads, shared through one instance.
 * Fixed spacings are set when the object is built, while colors, fonts, tick length and text
 * offset come from the charts settings through loadFromSettings, which the constructor reaches via
 * reload. Calling reload again re-reads the current settings, while palette colors are looked up
 * on each getColor call.
 */
package com.intellij.bigdatatools.visualization.charts.core.style

import com.intellij.bigdatatools.visualization.charts.style.ChartConfig
import com.intellij.bigdatatools.visualization.charts.style.ChartsConfig
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.SystemInfo
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBUI
import java.awt.Color
import java.awt.Font
import java.awt.geom.AffineTransform

class ChartStyle {
  companion object {
    val instance = ChartStyle()
  }
  // Default style
  lateinit var background: Color
  lateinit var axisColor: Color
  lateinit var axisFont: Font
  lateinit var axisFontColor: Color
  val axisCategoriesTickSize = JBUIScale.scale(10)
  /**
   * A var because loadFromSettings replaces this default with the configured tick length, unlike
   * the fixed vals around it.
   */
  var axisTickSize = JBUIScale.scale(5)
  val axisTickCount = 10
  var axisTextOffset = JBUIScale.scale(10)
  lateinit var gridColor: Color
  lateinit var legendFont: Font
  val legendHSpacing = JBUIScale.scale(10)
  val legendVSpacing = JBUIScale.scale(10)
  val legendMarkSize = JBUIScale.scale(16)

  lateinit var labelColor: Color
  lateinit var labelFont: Font
  lateinit var labelFontColor: Color
  val labelTriangleHeight = JBUIScale.scale(20)
  val labelTriangleWidth = JBUIScale.scale(17)
  val labelOffset = JBUIScale.scale(15)
  val labelTextOffset = JBUIScale.scale(10)

  lateinit var axisTitleFontColor: Color
  lateinit var axisTitleFont: Font
  lateinit var axisTitleFontVertical: Font

  lateinit var chartTitleFontColor: Color
  lateinit var chartTitleFont: Font
  lateinit var chartTitleFontVertical: Font

  val scatterPointSize = 8
  val lineSeriesThickness = 2.0f

  val areaRangeOuterCircleSize = JBUIScale.scale(16)
  /**
   * Derived once at construction, e.g. 16 at scale 1.0 gives 8.
   */
  val areaRangeOuterCircleHalfSize = areaRangeOuterCircleSize / 2
  val areaRangeInnerCircleSize = JBUIScale.scale(12)
  val areaRangeInnerCircleHalfSize = areaRangeInnerCircleSize / 2

  init {
    reload()
  }

  fun reload() {
    // With the application disposed the fields keep their previous values, and on first
    // construction the lateinit fields stay unset.
    if (ApplicationManager.getApplication().isDisposed)
      return
    loadFromSettings(ChartsConfig.getInstance().getSettings())
  }

  /**
   * Reads the settings on every call, so palette changes show up without calling reload.
   */
  fun getColor(index: Int): Color {
    return ChartsConfig.getInstance().getSettings().getPaletteColor(index)
  }

  fun loadFromSettings(settings: ChartConfig) {
    background = settings.backgroundColor.color
    axisColor = settings.axesColor.color
    axisFont = getPlatformFont(settings.axesFont.size)
    axisFontColor = settings.axesFont.color.color
    axisTickSize = settings.axesTickLength
    axisTextOffset = settings.axesTextOffset
    gridColor = settings.gridColor.color

    legendFont = getPlatformFont(settings.legendFont.size)

    labelColor = settings.hintBackColor.color
    labelFont = getPlatformFont(settings.hintFont.size)
    labelFontColor = settings.hintFont.color.color

    axisTitleFontColor = settings.axesFont.color.color
    axisTitleFont = getPlatformFont(settings.axesFont.size)
    val affineTransform = AffineTransform()
    // Rotating by -90 degrees makes derived fonts run bottom to top, for titles along a vertical
    // axis.
    affineTransform.rotate(Math.toRadians(-90.0), 0.0, 0.0)
    axisTitleFontVertical = axisTitleFont.deriveFont(affineTransform)

    chartTitleFontColor = settings.chartTitleFont.color.color
    chartTitleFont = getPlatformFont(settings.chartTitleFont.size)
    // Reuses the same rotation, so chart and axis titles turn the same way.
    chartTitleFontVertical = chartTitleFont.deriveFont(affineTransform)
  }

  private fun getPlatformFont(size: Float): Font {
    return if (SystemInfo.isMac) {
      // The scaled size is truncated to an int, e.g. 12.5 at scale 1.0 gives 12.
      Font("Helvetica", Font.PLAIN, JBUIScale.scale(size).toInt())
    }
    else {
      JBUI.Fonts.label(size)
    }
  }
}
