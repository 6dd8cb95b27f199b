/*
 * Supplies the split orientation that is passed along when the series settings are shown.
 */
package com.intellij.bigdatatools.visualization.charts.actions

interface SeriesSettingsPositionProvider {
  val isVerticalSplit: Boolean
}
