/*
 * Shows a mutable palette list as a four-column table: columns 0 and 1 both read and write the
 * light value, and all other columns read and write the dark value. Rows are added, removed and
 * replaced directly in the list the model was built with, so the caller's list changes too. Each
 * change fires the matching table event so the view repaints.
 */
package com.intellij.bigdatatools.visualization.charts.style

import java.awt.Color
import javax.swing.table.AbstractTableModel

internal class ColorTableModel(val palette: MutableList<ChartsJBColor>) : AbstractTableModel() {
  override fun getRowCount(): Int {
    return palette.size
  }

  override fun getColumnCount(): Int {
    return 4
  }

  override fun getValueAt(rowIndex: Int, columnIndex: Int): Any {
    return when (columnIndex) {
      0, 1 -> palette[rowIndex].light
      else -> palette[rowIndex].dark
    }
  }

  fun getLight(rowIndex: Int): Int = palette[rowIndex].light
  fun getDark(rowIndex: Int): Int = palette[rowIndex].dark

  fun addRow(color: ChartsJBColor) {
    palette.add(color)
    fireTableRowsInserted(palette.size - 1, palette.size - 1)
  }

  fun removeRow(index: Int) {
    palette.removeAt(index)
    fireTableRowsDeleted(index, index)
  }

  fun setRows(newPalette: List<ChartsJBColor>) {
    palette.clear()
    palette.addAll(newPalette)
    // Clearing before addAll would empty newPalette as well if it were this same list.
    fireTableDataChanged()
  }

  override fun isCellEditable(rowIndex: Int, columnIndex: Int): Boolean {
    return true
  }

  override fun setValueAt(aValue: Any, rowIndex: Int, columnIndex: Int) {
    // A String goes through hex parsing, which can give null, so colorInt is nullable. Any type
    // other than Color, String or Int is ignored.
    val colorInt = when {
      aValue is Color -> aValue.rgb
      aValue is String -> fromHexStringToColorInt(aValue)
      aValue is Int -> aValue
      else -> return
    }

    when (columnIndex) {
      // An unparseable string returns here before the update event fires, so the cell keeps its
      // old value.
      0, 1 -> palette[rowIndex].light = colorInt ?: return
      else -> palette[rowIndex].dark = colorInt ?: return
    }
    fireTableRowsUpdated(rowIndex, rowIndex)
  }
}
