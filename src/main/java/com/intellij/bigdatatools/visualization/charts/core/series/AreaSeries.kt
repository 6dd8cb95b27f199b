/*
 * Lists the three area chart kinds: stacked, expanded and stream.
 */
package com.intellij.bigdatatools.visualization.charts.core.series

class AreaSeries {
  enum class Type {
    Stacked, Expanded, Stream
  }
}
