/*
 * Tests ChartPage with an assigned data frame: the series it suggests and draws, the redraw on
 * resize, the fallback to the empty page, and the order in which SeriesSuggester tries chart
 * types. Pages are built and checked on the EDT and disposed after each check.
 */
package com.intellij.bigdatatools.visualization.charts.core

import com.intellij.bigdatatools.visualization.charts.analyser.SeriesSuggester
import com.intellij.bigdatatools.visualization.charts.settings.SeriesSettingsPanel
import com.intellij.bigdatatools.visualization.charts.settings.data.BarSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.DataFrameCSVAdapter
import com.intellij.openapi.util.Disposer
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.components.JBPanelWithEmptyText
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Component
import java.awt.event.ContainerAdapter
import java.awt.event.ContainerEvent
import javax.swing.JTextArea
import javax.swing.SwingUtilities

class ChartPageTest {
  private fun csv(text: String) = DataFrameCSVAdapter.fromCsvString(text)

  // Builds the page on the EDT as the example does; checks it with its chart (the splitter's first side), then disposes it
  private fun assign(dataFrame: DataFrame, check: (ChartPage, Component?) -> Unit) = SwingUtilities.invokeAndWait {
    val page = ChartPage(mode = SeriesSettingsPanel.Mode.WITH_COLUMNS_LIST)
    page.assignDataFrame(dataFrame)
    check(page, page.component.components.filterIsInstance<OnePixelSplitter>().single().firstComponent)
    // Disposed in the same EDT call, after the check.
    Disposer.dispose(page)
  }

  @Test
  fun `assignDataFrame suggests one series and draws it`() {
    val df = csv("city,month,sales,returns\nOslo,1,120,4\nOslo,2,135,6\nLima,1,90,2\nLima,2,99,3\n")
    assign(df) { page, chart ->
      val bar = BarSeriesSettings(keys = listOf(ColumnSettings(df.getColumnId(df["city"])!!, ColumnModifier.Group)),
                                  values = listOf(ColumnSettings(df.getColumnId(df["sales"])!!, ColumnModifier.Mean)))
      // The expected suggestion groups by the city column and takes the mean of sales; month and
      // returns are left out.
      assertEquals(listOf(bar), page.settings.seriesSettings)
      assertTrue(chart is ChartPlotPanel)
      // With a suggestion, the page is not empty and keeps its settings panel hidden.
      assertFalse(page.isEmpty || page.settingsShown)
    }
  }

  @Test
  fun `a resized chart is drawn again on the EDT, and a resize back to its size leaves no spinner`() {
    // One entry per component added to the plot, true when it was added on the EDT.
    val addedOnEdt = mutableListOf<Boolean>()
    lateinit var page: ChartPage
    lateinit var plot: ChartPlotPanel
    SwingUtilities.invokeAndWait {
      page = ChartPage(mode = SeriesSettingsPanel.Mode.WITH_COLUMNS_LIST)
      page.assignDataFrame(csv("city,sales\nOslo,120\nLima,90\n"))
      plot = page.component.components.filterIsInstance<OnePixelSplitter>().single().firstComponent as ChartPlotPanel
      plot.addContainerListener(object : ContainerAdapter() {
        override fun componentAdded(e: ContainerEvent) {
          addedOnEdt += SwingUtilities.isEventDispatchThread()
        }
      })
      // First size; the waits below give the chart time to draw for it.
      plot.setSize(600, 400)
    }
    Thread.sleep(600)
    // Shrinks and restores the plot within one EDT call, so it ends at the size it already had.
    SwingUtilities.invokeAndWait { plot.setSize(500, 400); plot.setSize(600, 400) }
    Thread.sleep(1500)
    SwingUtilities.invokeAndWait {
      // After the wait, only a JTextArea is left in the plot, so no spinner is left over from the
      // resize back.
      assertEquals(listOf(JTextArea::class.java), plot.components.map { it.javaClass })
      Disposer.dispose(page)
    }
    // A set of just true needs at least one addition and none made off the EDT.
    assertEquals(setOf(true), addedOnEdt.toSet())
  }

  @Test
  fun `a frame with no suggestion shows the empty page and opens the series panel`() {
    // A single data row and a frame with no numeric column must both give the empty page.
    for (text in listOf("city,sales\nOslo,120\n", "city,country\nOslo,Norway\nLima,Peru\n")) {
      assign(csv(text)) { page, chart ->
        assertTrue(chart is JBPanelWithEmptyText, text)
        assertTrue(page.isEmpty && page.settingsShown, text)
      }
    }
  }

  @Test
  fun `the suggester tries Stock, Bar, Line, Scatter, Pie in that order`() {
    // Each case pairs a CSV with the expected type id, or null for no suggestion; the comments say
    // which later types would also take it. The generated frames use it * 7 % 11, so the first
    // three values are 7, 3 and 10: 31 rows of city and sales for Line, and 21 rows of a single
    // column for null.
    val cases = listOf(
      "day,Open,Close,High,Low\nmon,1,3,4,0\ntue,3,2,5,1\n" to "Stock", // Bar would take it too
      "city,sales\nOslo,120\nLima,90\n" to "Bar", // so would Line and Pie
      (1..31).joinToString("\n", "city,sales\n", "\n") { "c$it,${it * 7 % 11}" } to "Line", // too many rows for Bar
      "a,b\n1,5\n2,9\n3,1\n" to "Line", // a is ordered; Scatter would take it too
      "a,b\n3,5\n1,9\n2,1\n" to "Scatter", // no ordered column and no strings for Line
      "a\n3\n1\n2\n" to "Pie",
      (1..21).joinToString("\n", "a\n", "\n") { "${it * 7 % 11}" } to null) // too many rows for Pie
    for ((text, type) in cases) {
      // singleOrNull maps more than one suggestion to null, just as it maps none.
      assertEquals(type, SeriesSuggester.getSingleSuggestion(csv(text)).singleOrNull()?.type?.id, text)
    }
  }
}
