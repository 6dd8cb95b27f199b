/*
 * UI tests for the charts settings page and the palette dialog, with every Swing call run on the
 * event thread through onEdt. Components are found by walking the whole component tree with all
 * and matching button texts, radio names or titled borders. The apply test saves the stored
 * settings first and restores them in finally, into both ChartsConfig and ChartStyle, because
 * applying changes shared state. The palette test goes through the table's data-context copy and
 * paste providers and the platform clipboard.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.ui.TestDialog
import com.intellij.openapi.ui.TestDialogManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import javax.swing.AbstractButton
import javax.swing.JComponent
import javax.swing.JRadioButton
import javax.swing.JTabbedPane
import javax.swing.JTable
import javax.swing.JTextArea
import javax.swing.SwingUtilities
import javax.swing.border.TitledBorder

class ChartsConfigurableTest {
  /**
   * invokeAndWait runs the block on the event thread; runCatching keeps any exception, and
   * getOrThrow rethrows it on the test thread, so an assertion failing inside the block still
   * fails the test.
   */
  private fun <T> onEdt(block: () -> T): T {
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
  }

  /**
   * Depth first, each parent before its children.
   */
  private fun all(c: Component): List<Component> = listOf(c) + ((c as? Container)?.components?.flatMap { all(it) } ?: emptyList())

  /**
   * single throws when there is no such button or more than one.
   */
  private fun button(c: Component, text: String) = all(c).filterIsInstance<AbstractButton>().single { it.text == text }

  private fun radios(c: Component) = all(c).filterIsInstance<JRadioButton>()

  @Test
  fun `the page shows the schemes, add and restore, the axes group and the preview`() {
    val component = onEdt { ChartsConfigurable().createComponent() }
    val names = ChartConfig.defaultColorSchemes.keys.toList()
    onEdt {
      assertEquals(names, radios(component).map { it.text })
      assertEquals(ChartConfig.defaultColorSchemes.values.map { p -> p.map { it.light } },
                   all(component).filterIsInstance<PalettePanel>().map { p -> p.palette.map { it.light } })
      for (action in listOf("Edit", "Delete", "Clone"))
        // Each scheme gets its own Edit, Delete and Clone button.
        assertEquals(names.size, all(component).count { it is AbstractButton && it.text == action })
      val titles = all(component).mapNotNull { ((it as? JComponent)?.border as? TitledBorder)?.title }
      // Only these two titled borders exist, and in this order.
      assertEquals(listOf("Color Schemes", "Axes"), titles)

      button(component, "Add").doClick()
      // Add appends a new scheme called "Colors".
      assertEquals(names + "Colors", radios(component).map { it.text })
      // Restore Defaults asks for confirmation. The test dialog answers OK, and the previous
      // handler is put back in finally.
      val old = TestDialogManager.setTestDialog(TestDialog.OK)
      try {
        button(component, "Restore Defaults").doClick()
      }
      finally {
        TestDialogManager.setTestDialog(old)
      }
      assertEquals(names, radios(component).map { it.text })

      // Switches the preview to bar and gives the page a size and a layout, so the preview can be
      // drawn.
      button(component, "Bar").doClick()
      component.setSize(900, 900)
      all(component).forEach { (it as? Container)?.doLayout() }
    }
    // The preview is drawn once it has its size: the stand-in lists its layers
    val drawn = { onEdt { all(component).filterIsInstance<JTextArea>().singleOrNull()?.text } }
    // Polls every 50 ms for up to 5 s from the test thread, which leaves the event thread free to
    // draw the preview.
    val deadline = System.currentTimeMillis() + 5000
    while (drawn() == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
    assertTrue(drawn()!!.startsWith("bar: "))
  }

  @Test
  fun `apply stores the config and recolours charts, reset brings back the stored one`() {
    val config = ChartsConfig.getInstance()
    val stored = config.getSettings()
    try {
      val configurable = ChartsConfigurable()
      val component = onEdt { configurable.createComponent() }
      onEdt { configurable.reset() }
      // Right after reset the page matches the stored config.
      assertFalse(configurable.isModified())
      onEdt { radios(component).single { it.text == "Classic" }.doClick() }
      assertTrue(configurable.isModified())

      // After apply, the stored scheme and ChartStyle's colours both change at once.
      configurable.apply()
      assertEquals("Classic", config.getSettings().colorScheme)
      assertEquals(Color(0x1F77B4), ChartStyle.instance.getColor(0))
      assertFalse(configurable.isModified())

      // A change after Apply stays on the page until the next Apply
      onEdt { radios(component).single { it.text == "Pastel" }.doClick() }
      assertTrue(configurable.isModified())
      assertEquals("Classic", config.getSettings().colorScheme)
      onEdt { configurable.reset() }
      assertFalse(configurable.isModified())
    }
    finally {
      config.putSettings(stored)
      ChartStyle.instance.loadFromSettings(stored)
    }
  }

  @Test
  fun `palette dialog table and text agree, and colours copy and paste between rows and as text`() {
    // Two colours, each with a light and a dark value.
    val dialog = onEdt { PaletteDialog("Mine", listOf(ChartsJBColor(0x112233, 0x445566), ChartsJBColor(0xAABBCC, 0xDDEEFF))) }
    // Renders each colour as "light;dark" so whole palettes compare in one assertion.
    fun colors() = dialog.palette.map { fromColorToHexString(it.light) + ";" + fromColorToHexString(it.dark) }
    onEdt {
      val tabs = all(dialog.contentPanel).filterIsInstance<JTabbedPane>().single()
      val text = all(dialog.contentPanel).filterIsInstance<JTextArea>().single()
      // Tab 1 shows the palette as text, one colour per line.
      tabs.selectedIndex = 1
      assertEquals("#112233;\t#445566\n#AABBCC;\t#DDEEFF\n", text.text)
      // Leaving the text tab parses it back: the line that is not a colour is dropped, and a space
      // after the semicolon is accepted.
      text.text = "#010203; #040506\nnot a colour\n#0A0B0C;#0D0E0F"
      tabs.selectedIndex = 0
      assertEquals(listOf("#010203;#040506", "#0A0B0C;#0D0E0F"), colors())

      val table = all(dialog.contentPanel).filterIsInstance<JTable>().single()
      val context = DataManager.getInstance().getDataContext(table)
      fun select(row: Int, firstColumn: Int, lastColumn: Int) {
        table.setRowSelectionInterval(row, row)
        table.setColumnSelectionInterval(firstColumn, lastColumn)
      }
      val copy = context.getData(PlatformDataKeys.COPY_PROVIDER)!!
      val paste = context.getData(PlatformDataKeys.PASTE_PROVIDER)!!
      // Nothing is selected yet, so there is no row to paste at.
      assertFalse(paste.isPasteEnabled(context)) // no row to paste at
      // Columns 2 and 3 hold the dark colour, so only row 1's dark value is replaced.
      select(0, 2, 3) // the dark colour alone
      copy.performCopy(context)
      select(1, 2, 3)
      paste.performPaste(context)
      assertEquals(listOf("#010203;#040506", "#0A0B0C;#040506"), colors())
      // Copying a whole row puts "light;dark" plus a newline on the clipboard.
      select(0, 0, 3)
      copy.performCopy(context)
      assertEquals("#010203;#040506\n", CopyPasteManager.getInstance().contents!!.getTransferData(DataFlavor.stringFlavor))

      // Pasted text past the last row adds rows
      CopyPasteManager.getInstance().setContents(StringSelection("#FF0000;#00FF00\n#0000FF;#000000"))
      // Two pasted lines starting at row 1 overwrite row 1 and add a third row.
      select(1, 0, 1)
      paste.performPaste(context)
      assertEquals(listOf("#010203;#040506", "#FF0000;#00FF00", "#0000FF;#000000"), colors())
    }
  }
}
