/*
 * Copies selected palette rows to the system clipboard as text, one line per selected row. The
 * model has four columns, where 0 and 1 hold the light value and 2 and 3 hold the dark value. If
 * the selection touches both light and dark columns, each line is "light;dark". Otherwise each
 * line holds only the one value that was selected. The paste provider reads this same
 * ';'-separated form.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.ide.CopyProvider
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.ide.CopyPasteManager
import java.awt.datatransfer.StringSelection
import javax.swing.JTable

internal class ColorTableCopyProvider(private val table: JTable) : CopyProvider {
  override fun performCopy(dataContext: DataContext) {
    val selectedRows = table.selectedRows
    val selectedColumns = table.selectedColumns
    val model = table.model
    if (model !is ColorTableModel) return
    if (selectedRows.isEmpty()) return
    if (selectedColumns.isEmpty()) return
    // For example, with column 1 and column 2 selected, both flags are true and each row gives
    // "light;dark". With only column 3 selected, each row gives just the dark value.
    val saveLight = selectedColumns.contains(0) || selectedColumns.contains(1)
    val saveDark = selectedColumns.contains(2) || selectedColumns.contains(3)
    val sb = StringBuilder()
    for (it in selectedRows) {
      if (saveLight && saveDark) {
        sb.append(fromColorToHexString(model.getValueAt(it, 0) as Int)).append(';')
        sb.append(fromColorToHexString(model.getValueAt(it, 2) as Int)).append('\n')
      }
      else {
        sb.append(if (saveLight) fromColorToHexString(model.getValueAt(it, 0) as Int)
                  else fromColorToHexString(model.getValueAt(it, 2) as Int)).append('\n')
      }
    }
    CopyPasteManager.getInstance().setContents(StringSelection(sb.toString()))
  }

  override fun isCopyEnabled(dataContext: DataContext): Boolean {
    // Enabled exactly when both a row and a column are selected, which matches the early returns
    // in performCopy.
    return table.selectedRowCount > 0 && table.selectedColumnCount > 0
  }

  override fun isCopyVisible(dataContext: DataContext): Boolean {
    return true
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    // The check only reads the table selection, so the platform runs it on a background thread.
    return ActionUpdateThread.BGT
  }
}
