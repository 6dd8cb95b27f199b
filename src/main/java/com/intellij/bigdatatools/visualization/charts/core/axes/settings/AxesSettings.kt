/*
 * Holds two flags, both off by default, for merging X and Y axes.
 */
package com.intellij.bigdatatools.visualization.charts.core.axes.settings

data class AxesSettings(val mergeXAxes: Boolean = false, val mergeYAxes: Boolean = false)
