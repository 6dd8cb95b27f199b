/*
 * Keeps chart colors, fonts and axis sizes with their defaults, and resolves palettes by scheme
 * name, falling back to the first built-in scheme.
 */
package com.intellij.bigdatatools.visualization.charts.style

import java.awt.Color

/**
 * Chart style settings edited on the Charts settings page and stored by [ChartsConfig]
 */
data class ChartConfig(
  var colorSchemes: Map<String, List<ChartsJBColor>> = defaultColorSchemes,
  var colorScheme: String = defaultColorSchemes.keys.first(),
  var backgroundColor: ChartsJBColor = ChartsJBColor(0xFFFFFF, 0x2B2B2B),
  var axesColor: ChartsJBColor = ChartsJBColor(0x8C8C8C, 0x6E6E6E),
  var axesFont: ChartsConfig.FontInfo = ChartsConfig.FontInfo(),
  var axesTickLength: Int = 5,
  var axesTextOffset: Int = 10,
  var gridColor: ChartsJBColor = ChartsJBColor(0xE6E6E6, 0x3C3F41),
  var legendFont: ChartsConfig.FontInfo = ChartsConfig.FontInfo(),
  var hintBackColor: ChartsJBColor = ChartsJBColor(0xF7F7F7, 0x3C3F41),
  var hintFont: ChartsConfig.FontInfo = ChartsConfig.FontInfo(),
  var chartTitleFont: ChartsConfig.FontInfo = ChartsConfig.FontInfo(14f)
) {
  // A scheme asked for by a name it does not have yet starts as a copy of the default palette
  fun getPalette(name: String): List<ChartsJBColor> {
    colorSchemes[name]?.let { return it }
    val palette = defaultColorSchemes.values.first()
    // The map is read-only, so a new map with the added entry replaces it; later calls with this
    // name find the entry.
    colorSchemes = colorSchemes + (name to palette)
    return palette
  }

  fun getPaletteColor(index: Int): Color {
    // An unknown scheme name or an empty palette falls back to the first default palette.
    val palette = colorSchemes[colorScheme].orEmpty().ifEmpty { defaultColorSchemes.values.first() }
    // The index wraps around: index 12 on a ten-color palette gives color 2. The index must not be
    // negative.
    return palette[index % palette.size].color
  }

  companion object {
    /**
     * Passes the same value as both colors of each ChartsJBColor.
     */
    private fun palette(vararg colors: Int): List<ChartsJBColor> = colors.map { ChartsJBColor(it, it) }

    /**
     * linkedMapOf keeps insertion order, so "Default" is the first scheme, the one every fallback
     * above uses.
     */
    val defaultColorSchemes: Map<String, List<ChartsJBColor>> = linkedMapOf(
      "Default" to palette(0x4E79A7, 0xF28E2B, 0xE15759, 0x76B7B2, 0x59A14F, 0xEDC948, 0xB07AA1, 0xFF9DA7, 0x9C755F, 0xBAB0AC),
      "Classic" to palette(0x1F77B4, 0xFF7F0E, 0x2CA02C, 0xD62728, 0x9467BD, 0x8C564B, 0xE377C2, 0x7F7F7F, 0xBCBD22, 0x17BECF),
      "Pastel" to palette(0xA6CEE3, 0xB2DF8A, 0xFB9A99, 0xFDBF6F, 0xCAB2D6, 0xFFFF99, 0x8DD3C7, 0xBEBADA)
    )
  }
}
