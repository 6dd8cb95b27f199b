/*
 * Edits a named list of light/dark color pairs in a dialog with two tabs, a table and a plain-text
 * form. Switching tabs copies the data across: the text tab is rewritten from the model, and the
 * table tab has its rows replaced by the parsed text. The palette property reads from whichever
 * tab is showing, so edits in either one are returned.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle.message
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.AnActionButton
import com.intellij.ui.JBColor
import com.intellij.ui.TableUtil
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTabbedPane
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.ListSelectionModel

class PaletteDialog(paletteName: String, palette: List<ChartsJBColor>) : DialogWrapper(null, false) {
  private val paletteNameField = JTextField(paletteName)
  private val tableModel = ColorTableModel(palette.toMutableList())
  /**
   * The table also answers data requests, so copy and paste actions run through its own providers.
   */
  private val table = object : JTable(tableModel), DataProvider {
    val copyProvider = ColorTableCopyProvider(this)
    val pasteProvider = ColorTablePasteProvider(this)
    override fun getData(dataId: String): Any? = when {
      PlatformDataKeys.COPY_PROVIDER.`is`(dataId) -> copyProvider
      PlatformDataKeys.PASTE_PROVIDER.`is`(dataId) -> pasteProvider
      else -> null
    }
  }
  private val textArea = JTextArea()
  private val tabs: JBTabbedPane

  val paletteName: String
    get() = paletteNameField.text

  /**
   * On the text tab the text is parsed at read time, so lines that do not parse are left out of
   * the result.
   */
  val palette: List<ChartsJBColor>
    get() = if (tabs.selectedIndex == 0) tableModel.palette else textToModel()

  init {
    // The tabs must exist before super.init(), because that call builds the center panel, which
    // adds them.
    tabs = JBTabbedPane().apply {
      addTab(message("colorScheme.tab.table"), createTablePanel())
      addTab(message("colorScheme.tab.text"), createTextPanel())
    }
    super.init()
    title = message("colorScheme.edit.title")

    // Columns are set up by position: 0 and 2 show the light and dark colors as swatches, and 1
    // and 3 show the same values as hex.
    table.columnModel.columns.toList().forEachIndexed { i, column ->
      column.headerValue = when (i) {
        0 -> message("colorScheme.column.light.color")
        1 -> message("colorScheme.column.light.hex")
        2 -> message("colorScheme.column.dark.color")
        3 -> message("colorScheme.column.dark.hex")
        else -> ""
      }

      when (i) {
        0, 2 -> {
          column.cellRenderer = TableColorRenderer()
          column.cellEditor = TableColorPickerEditor(table)
        }
        else -> {
          column.cellRenderer = TableColorHexRenderer()
          column.cellEditor = TableColorHexEditor()
        }
      }
    }
    table.tableHeader.reorderingAllowed = false
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION)

    // Text edits reach the table only here, and the rows are fully replaced, so any unparsable
    // line is dropped.
    tabs.addChangeListener {
      if (tabs.selectedIndex == 0)
        tableModel.setRows(textToModel())
      else
        textArea.text = modelToText()
    }
  }

  private fun createTablePanel(): JPanel {
    return ToolbarDecorator.createDecorator(table)
      .setAddAction { _: AnActionButton ->
        tableModel.addRow(ChartsJBColor(JBColor.RED, JBColor.RED))
        // The new row goes to the model's end, and converting to a view index keeps selection and
        // editing on that row if the view order differs.
        val rowIndex = table.convertRowIndexToView(tableModel.rowCount - 1)
        table.setRowSelectionInterval(rowIndex, rowIndex)
        table.editCellAt(rowIndex, 0)
        TableUtil.scrollSelectionToVisible(table)
      }
      .setRemoveAction { _: AnActionButton? ->
        if (table.selectedRow != -1) {
          val selectedRow = table.convertRowIndexToModel(table.selectedRow)
          tableModel.removeRow(selectedRow)
        }
      }
      .createPanel()
  }

  private fun createTextPanel(): JPanel {
    val scrollPane = JBScrollPane(textArea).apply { border = null }
    val hint = JLabel("<html>${message("colorScheme.text.hint")}</html>")
    return JPanel(BorderLayout()).apply {
      add(scrollPane, BorderLayout.CENTER)
      add(hint, BorderLayout.SOUTH)
    }
  }

  /**
   * Example: a row with light 0xFF0000 and dark 0x00FF00 becomes "#FF0000;\t#00FF00" followed by
   * the system line separator.
   */
  private fun modelToText(): String {
    return buildString {
      for (i in 0 until tableModel.rowCount) {
        append(fromColorToHexString(tableModel.getLight(i))).append(";\t")
        append(fromColorToHexString(tableModel.getDark(i))).append(System.lineSeparator())
      }
    }
  }

  // Each line is "#light; #dark"; lines that cannot be parsed are skipped
  private fun textToModel(text: String): List<ChartsJBColor> {
    return text.split('\n').mapNotNull {
      val values = it.split(";")
      // Fields past the second are ignored, and blank lines give one field and are skipped. With
      // "\r\n" line ends, the "\r" left on the second field is trimmed during hex parsing.
      if (values.size >= 2)
        ChartsJBColor(fromHexStringToColorInt(values[0]) ?: return@mapNotNull null,
                      fromHexStringToColorInt(values[1]) ?: return@mapNotNull null)
      else
        null
    }
  }

  private fun textToModel(): List<ChartsJBColor> {
    return textToModel(textArea.text)
  }

  override fun createCenterPanel(): JComponent {
    return JPanel(BorderLayout()).apply {
      add(JPanel(BorderLayout()).apply {
        add(JLabel(message("colorScheme.title")), BorderLayout.BEFORE_LINE_BEGINS)
        add(paletteNameField, BorderLayout.CENTER)
      }, BorderLayout.NORTH)
      add(tabs, BorderLayout.CENTER)
    }
  }

  /**
   * DialogWrapper saves and restores the dialog's size and position under this key.
   */
  override fun getDimensionServiceKey(): String {
    return "com.intellij.bigdatatools.visualization.charts.style.palette.bounds"
  }
}

/**
 * The mask drops the alpha byte, and the format pads to six uppercase digits: -1 gives "#FFFFFF"
 * and 0x1234 gives "#001234".
 */
fun fromColorToHexString(color: Int) = String.format("#%06X", (0xFFFFFF and color))
private fun String.removeSharp() = if (this.startsWith("#")) this.substring(1) else this
/**
 * Trims, removes one leading '#', and reads base 16. Empty or non-hex text gives null, as does a
 * value too big for Int such as "FFFFFFFF".
 */
fun fromHexStringToColorInt(hex: String) = hex.trim().removeSharp().toIntOrNull(16)
