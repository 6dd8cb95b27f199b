/*
 * Renders a color cell by filling one reused panel with the Int value as its background, and a
 * value that is not an Int keeps the previous cell's color.
 */
package com.intellij.bigdatatools.visualization.charts.style

import java.awt.Color
import java.awt.Component
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.table.TableCellRenderer

class TableColorRenderer : JPanel(), TableCellRenderer {
  override fun getTableCellRendererComponent(
    table: JTable?,
    value: Any?,
    isSelected: Boolean,
    hasFocus: Boolean,
    row: Int,
    column: Int,
  ): Component {
    (value as? Int)?.let { color ->
      background = Color(color)
    }
    return this
  }
}
