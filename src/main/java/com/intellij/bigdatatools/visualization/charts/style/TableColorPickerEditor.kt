/*
 * Color-picker cell editor that remembers the cell it was opened for and writes each color change
 * straight into the table model, without waiting for editing to stop.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.ui.ColorPanel
import java.awt.Color
import java.awt.Component
import java.awt.event.ActionEvent
import javax.swing.AbstractCellEditor
import javax.swing.JTable
import javax.swing.table.TableCellEditor

class TableColorPickerEditor(table: JTable) : AbstractCellEditor(), TableCellEditor {
  private var editorRow = -1
  private var editorColumn = -1
  var button = ColorPanel()

  init {
    button.addActionListener { evt: ActionEvent ->
      if (evt.actionCommand == "colorPanelChanged" && editorRow != -1 && editorColumn != -1) {
        val row = table.convertRowIndexToModel(editorRow)
        val column = table.convertColumnIndexToModel(editorColumn)
        table.model.setValueAt(button.selectedColor, row, column)
      }
    }
  }

  override fun getCellEditorValue(): Any? = button.selectedColor

  override fun getTableCellEditorComponent(table: JTable?, value: Any, isSelected: Boolean, row: Int, column: Int): Component {
    editorRow = row
    editorColumn = column
    // The value must be an Int, and Color(int) ignores its alpha byte.
    return button.apply { selectedColor = Color(value as Int) }
  }
}
