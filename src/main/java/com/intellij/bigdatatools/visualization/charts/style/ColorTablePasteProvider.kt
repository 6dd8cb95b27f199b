/*
 * Pastes clipboard text into the palette table. The text is parsed first: each non-blank line must
 * hold one or two hex colors separated by ';', and all lines must have the same count. If any line
 * breaks these rules or fails to parse, the whole paste is dropped before anything changes. Parsed
 * rows then overwrite table rows from the selected row down, and rows that do not fit are appended
 * as new palette entries.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.ide.PasteProvider
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.ide.CopyPasteManager
import java.awt.datatransfer.DataFlavor
import javax.swing.JTable

internal class ColorTablePasteProvider(private val table: JTable) : PasteProvider {
  override fun performPaste(dataContext: DataContext) {
    val model = table.model
    if (model !is ColorTableModel) return
    val clipBoard = CopyPasteManager.getInstance().contents?.takeIf { it.isDataFlavorSupported(DataFlavor.stringFlavor) } ?: return
    val data = clipBoard.getTransferData(DataFlavor.stringFlavor) as? String ?: return
    var splitSize = 0
    val result = mutableListOf<List<Int>>()
    data.split('\n').forEach {
      if (it.isBlank()) return@forEach
      val split = it.split(';')
      // forEach is inline, so this return, and the two below, leave performPaste itself rather
      // than skipping a line.
      if (split.size > 2 || (splitSize != 0 && split.size != splitSize)) return
      splitSize = split.size
      val first = fromHexStringToColorInt(split[0]) ?: return
      if (splitSize == 1) {
        result.add(listOf(first))
      }
      else {
        val second = fromHexStringToColorInt(split[1]) ?: return
        result.add(listOf(first, second))
      }
    }

    var selectedRow = table.selectedRow
    // For example, with 5 rows, row 3 selected and 4 parsed lines, min(5-3, 4) = 2, so rows 3 and
    // 4 are overwritten.
    for (i in 0 until minOf(table.rowCount - selectedRow, result.size)) {
      // With a dark column selected, only the first value of each line goes into dark, even for
      // two-value lines.
      if (table.selectedColumn >= 2) model.setValueAt(result[i].first(), selectedRow, 2) //selectedRow, dark
      else {
        model.setValueAt(result[i].first(), selectedRow, 0) //selectedRow, light
        if (splitSize > 1) model.setValueAt(result[i].last(), selectedRow, 2) //selectedRow, dark
      }
      selectedRow++
    }
    //selectedRow == bound
    val filledRows = table.rowCount - table.selectedRow
    for (i in 0 until result.size - filledRows) {
      val index = filledRows + i
      if(splitSize > 1) {
        model.addRow(ChartsJBColor(result[index].first(), result[index].last()))
      }
      else {
        // A single-value line becomes a new entry whose light and dark colors are the same.
        model.addRow(ChartsJBColor(result[index].first(), result[index].first()))
      }
    }
  }

  override fun isPastePossible(dataContext: DataContext): Boolean {
    return true
  }

  override fun isPasteEnabled(dataContext: DataContext): Boolean {
    // performPaste uses selectedRow as its start index, so paste needs a selected row.
    return table.selectedRow != -1
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }
}
