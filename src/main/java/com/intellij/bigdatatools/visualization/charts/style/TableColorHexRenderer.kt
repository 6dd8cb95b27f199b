/*
 * Renders Int cells as "#RRGGBB" text with one reused label, and a cell whose value is not an Int
 * keeps the previous cell's text.
 */
package com.intellij.bigdatatools.visualization.charts.style

import java.awt.Component
import javax.swing.JLabel
import javax.swing.JTable
import javax.swing.table.TableCellRenderer

class TableColorHexRenderer : JLabel(), TableCellRenderer {
  override fun getTableCellRendererComponent(
    table: JTable?,
    value: Any?,
    isSelected: Boolean,
    hasFocus: Boolean,
    row: Int,
    column: Int,
  ): Component {
    (value as? Int)?.let { color ->
      text = fromColorToHexString(color)
    }
    return this
  }
}
