package com.intellij.bigdatatools.visualization.charts.core

import java.awt.Dimension

class ChartPagePlotPanel(
  private val chartPage: ChartPage,
  provider: ChartPage.ChartPlotComponentProviderBatik,
) : ChartPlotPanel(provider) {
  override fun updateUI() {
    // The chart is re-rendered only on a theme change, not on the initial UI setup
    val updateChart = ui != null
    super.updateUI()
    if (updateChart && chartPage.dataFrame != null) {
      chartPage.assignDataFrame(chartPage.dataFrame)
    }
  }

  /**
   * A fixed preferred width of 10 leaves the width to the surrounding layout; only the height
   * follows the plot.
   */
  override fun getPreferredSize(): Dimension = Dimension(10, super.getPreferredSize().height)
}
