/*
 * Row builder that puts the configuration panel's plot colors list into the row, filling the width
 * and taking the spare column space.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Row

internal class ColorSchemesListRowContent(
  private val configurationPanel: ChartsConfigurationPanel,
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.cell(configurationPanel.plotColorsList).align(AlignX.FILL).resizableColumn()
  }
}
