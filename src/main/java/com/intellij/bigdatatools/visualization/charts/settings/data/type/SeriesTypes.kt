/*
 * Gathers the shared instance of each series kind into one fixed list.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data.type

object SeriesTypes {

  /**
   * Ten entries, and code that iterates this list sees them in this order, with Histogram last.
   */
  val types: List<SeriesType> = mutableListOf(
    AreaRangeSeriesType.instance,
    AreaSeriesType.instance,
    BarSeriesType.instance,
    BubbleSeriesType.instance,
    HeatmapSeriesType.instance,
    LineSeriesType.instance,
    PieSeriesType.instance,
    ScatterSeriesType.instance,
    StockSeriesType.instance,
    HistogramSeriesType.instance
  )

}
