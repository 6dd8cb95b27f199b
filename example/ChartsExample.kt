/*
 * Reads a CSV file into a data frame, then on the Swing event thread builds a chart page with a
 * toolbar on top and places it in a window sized 1000 by 700 that ends the process when closed.
 */
package example

import com.intellij.bigdatatools.visualization.charts.core.ChartPage
import com.intellij.bigdatatools.visualization.charts.settings.SeriesSettingsPanel
import com.intellij.bigdatatools.visualization.dataframe.DataFrameCSVAdapter
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.io.File
import javax.swing.JFrame
import javax.swing.SwingUtilities

// Does the IDE's and the notebook's part: shows the chart of the CSV file named on the command line
fun main(args: Array<String>) {
  // The file is read before any UI is built; with no argument, args[0] throws.
  val dataFrame = DataFrameCSVAdapter.fromCsvString(File(args[0]).readText())
  SwingUtilities.invokeLater {
    val page = ChartPage(mode = SeriesSettingsPanel.Mode.WITH_COLUMNS_LIST)
    page.assignDataFrame(dataFrame)
    page.addToolbar(BorderLayout.NORTH)

    val project = object : Project {}
    val frame = JFrame("Charts: ${args[0]}")
    // Only the PROJECT key is answered, with the empty anonymous project; every other key gets
    // null.
    DataManager.registerDataProvider(frame.rootPane) { if (CommonDataKeys.PROJECT.`is`(it)) project else null }
    frame.contentPane.add(page.component)
    frame.defaultCloseOperation = JFrame.EXIT_ON_CLOSE
    frame.setSize(1000, 700)
    frame.isVisible = true
  }
}
