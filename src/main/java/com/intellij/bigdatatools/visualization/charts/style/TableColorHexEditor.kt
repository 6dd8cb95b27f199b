/*
 * Text-field cell editor for the hex columns: it shows an Int cell as "#RRGGBB" and hands back the
 * typed text unchanged, so the model receives a String.
 */
package com.intellij.bigdatatools.visualization.charts.style

import java.awt.Component
import javax.swing.AbstractCellEditor
import javax.swing.JTable
import javax.swing.JTextField
import javax.swing.table.TableCellEditor

class TableColorHexEditor : AbstractCellEditor(), TableCellEditor {
  var component = JTextField()

  override fun getCellEditorValue(): Any? = component.text

  override fun getTableCellEditorComponent(table: JTable?, value: Any, isSelected: Boolean, row: Int, column: Int): Component {
    (value as? Int)?.let { color ->
      component.text = fromColorToHexString(color)
    }
    return component
  }
}
