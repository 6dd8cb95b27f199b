/*
 * Panel builder that adds one row holding the panel createAxesPanel returns, stretched to the full
 * width and given the spare column space.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Panel

internal class AxesGroupContent(
  private val configurationPanel: ChartsConfigurationPanel,
) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    panel.row {
      cell(configurationPanel.createAxesPanel()).align(AlignX.FILL).resizableColumn()
    }
  }
}
