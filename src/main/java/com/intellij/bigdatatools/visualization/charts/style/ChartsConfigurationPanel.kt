/*
 * Builds the chart style settings screen: a scrolling form with color-scheme and axes groups above
 * a live sample chart, joined in a vertical splitter. Every edit goes to chartConfig, a copy of
 * originalChartsConfig, so isModified can compare the two and reset can drop edits by copying
 * again. addColorScheme builds one row per scheme and records it in both colorSchemes and
 * plotColorsList. Any change to the whole list clears both, re-adds rows from
 * chartConfig.colorSchemes, then revalidates and repaints. Three chart-type toggles redraw the
 * sample chart from a bundled CSV each time one is chosen.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.CommonBundle
import com.intellij.bigdatatools.visualization.charts.core.ChartPage
import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.settings.SeriesSettingsPanel
import com.intellij.bigdatatools.visualization.charts.settings.data.AreaSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.BarSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.LineSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.type.AreaSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.BarSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.LineSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.SeriesType
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrameCSVAdapter
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.DumbAwareToggleAction
import com.intellij.openapi.ui.Messages
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.dsl.builder.panel

import java.awt.BorderLayout
import java.awt.Dimension
import java.util.Scanner

import javax.swing.BoxLayout
import javax.swing.ButtonGroup
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JRadioButton

class ChartsConfigurationPanel(internal var originalChartsConfig: ChartConfig) {
  val panel: JComponent
  /**
   * This is the working copy that the form edits; the internal setter lets other code in the
   * module replace it outright.
   */
  var chartConfig: ChartConfig = originalChartsConfig.copy()
    internal set

  /**
   * Holds one stripe per scheme stacked top to bottom, in the order of chartConfig.colorSchemes at
   * the time the rows are added.
   */
  internal val plotColorsList: JPanel = JPanel().apply {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
  }

  private val buttonGroup = ButtonGroup()
  /**
   * Runs parallel to plotColorsList: each entry keeps the radio button, palette preview and stripe
   * panel of one scheme, so actions can find them again.
   */
  internal val colorSchemes: MutableList<ColorScheme> = ArrayList()

  /**
   * Read by updateDemoChart and by the toggles' isSelected; written only by a toggle being
   * switched on.
   */
  var currentChartType: SeriesType = AreaSeriesType.instance
  private val demoChart = ChartPage(mode = SeriesSettingsPanel.Mode.WITHOUT_COLUMNS_LIST)

  init {
    val propertiesPanel = panel {
      groupRowsRange(
        ChartMessagesBundle.message("configuration.block.colorSchemes"),
        init = ColorSchemesGroupContent(this@ChartsConfigurationPanel)
      )
      groupRowsRange(
        ChartMessagesBundle.message("configuration.block.axes"),
        init = AxesGroupContent(this@ChartsConfigurationPanel)
      )
    }

    //apply layout

    val scroll = JBScrollPane(propertiesPanel)
    scroll.border = null
    val uiPanel = JPanel(BorderLayout(10, 10))
    uiPanel.add(scroll, BorderLayout.CENTER)

    // Draws the sample chart once, as an area chart, before any toggle is clicked.
    updateDemoChart()

    val actionGroup = DefaultActionGroup()
    for (type in listOf<SeriesType>(LineSeriesType.instance, BarSeriesType.instance, AreaSeriesType.instance)) {
      actionGroup.add(object : DumbAwareToggleAction(type.name, null, type.icon) {
        // Only the toggle matching currentChartType reports selected, so the three act like a
        // radio group.
        override fun isSelected(e: AnActionEvent): Boolean = currentChartType == type
        override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
        override fun setSelected(e: AnActionEvent, state: Boolean) {
          // A call with false is ignored, so clicking the active toggle leaves it selected and
          // skips the redraw.
          if (state) {
            currentChartType = type
            updateDemoChart()
          }
        }
      })
    }
    // The small preferred size keeps the form from demanding space, so the splitter's proportion
    // decides the layout.
    uiPanel.preferredSize = Dimension(10, 10)
    val toolbar = ActionManager.getInstance().createActionToolbar("ChartsConfigurationDemo", actionGroup, true)
    toolbar.targetComponent = demoChart.component
    demoChart.component.add(toolbar.component, BorderLayout.NORTH)

    // true gives a vertical split: the form goes on top and the chart below, each starting at half
    // the height.
    val splitter = OnePixelSplitter(true, 0.5f)
    splitter.setFirstComponent(uiPanel)
    splitter.setSecondComponent(demoChart.component)

    panel = splitter
  }

  /**
   * Both the working config and the scheme rows are rebuilt, so the rows match the restored copy
   * and its selected scheme.
   */
  fun reset() {
    chartConfig = originalChartsConfig.copy()
    plotColorsList.removeAll()
    colorSchemes.clear()
    for ((title, _) in chartConfig.colorSchemes) {
      addColorScheme(title)
    }
    plotColorsList.revalidate()
    plotColorsList.repaint()
  }

  internal fun createAxesPanel(): JPanel {
    return panel {
      row(init = AxesSettingsRowContent(this@ChartsConfigurationPanel))
      row(init = AxesCommentRowContent)
    }
  }

  internal fun addColorScheme(title: String) {
    val radioButton = JRadioButton(title)
    buttonGroup.add(radioButton)
    // Only the row whose title equals the current scheme starts selected; the button group then
    // keeps just one selected.
    if (chartConfig.colorScheme == title) radioButton.isSelected = true
    radioButton.addActionListener {
      chartConfig.colorScheme = title
    }
    val colorPanel = PalettePanel().apply {
      palette = chartConfig.getPalette(title)
    }
    val actionEdit = EditColorSchemeAction(
      radioButton,
      this,
      colorPanel,
      ChartMessagesBundle.message("colorScheme.action.edit"),
      AllIcons.Actions.Edit
    )
    // block starts as null because the stripe is built later; the same object goes to the remove
    // action first and gets its stripe at the end.
    val colorSchemeData = ColorScheme(radioButton, colorPanel, null)

    colorSchemes.add(colorSchemeData)

    val actionRemove = RemoveColorSchemeAction(
      this,
      radioButton,
      title,
      colorSchemeData,
      ChartMessagesBundle.message("colorScheme.action.delete"),
      AllIcons.General.Remove
    )
    val actionDuplicate = CloneColorSchemeAction(
      this,
      title,
      ChartMessagesBundle.message("colorScheme.action.clone"),
      AllIcons.Actions.Copy
    )

    val colorSchemeStripe = panel(
      ColorSchemeRowContent(colorPanel, actionEdit, actionRemove, actionDuplicate, radioButton, this)
    )

    plotColorsList.add(colorSchemeStripe)
    colorSchemeData.block = colorSchemeStripe
  }

  /**
   * Adds a row for each scheme already in chartConfig when called, then wraps the list and the add
   * and restore buttons in rows.
   */
  internal fun createColorSchemesPanel(): JComponent {
    for ((title, _) in chartConfig.colorSchemes) {
      addColorScheme(title)
    }

    val addNewButton = JButton(ChartMessagesBundle.message("colorScheme.add"), AllIcons.General.Add).apply {
      addActionListener {
        // Rows added after layout need revalidate and repaint to appear.
        addColorScheme(getNewColorSchemeName())
        plotColorsList.revalidate()
        plotColorsList.repaint()
      }
    }

    val restoreDefault = JButton(ChartMessagesBundle.message("colorScheme.restore")).apply {
      addActionListener {
        val dialogResult = Messages.showOkCancelDialog(
          panel,
          ChartMessagesBundle.message("colorScheme.restore.text"),
          "",
          CommonBundle.getOkButtonText(),
          CommonBundle.getCancelButtonText(),
          AllIcons.General.Information
        )

        // On OK, the scheme map is swapped for the defaults and the first default key becomes the
        // selected scheme, before the rows are rebuilt.
        if (dialogResult == Messages.OK) {
          plotColorsList.removeAll()
          colorSchemes.clear()
          chartConfig.colorSchemes = ChartConfig.defaultColorSchemes
          chartConfig.colorScheme = chartConfig.colorSchemes.keys.first()

          for ((title, _) in chartConfig.colorSchemes) {
            addColorScheme(title)
          }

          plotColorsList.revalidate()
          plotColorsList.repaint()
        }
      }
    }

    return panel {
      row(init = ColorSchemesListRowContent(this@ChartsConfigurationPanel))
      row(init = ColorSchemesButtonsRowContent(addNewButton, restoreDefault))
    }
  }

  data class ColorScheme(
    val radioButton: JRadioButton,
    val palettePanel: PalettePanel,
    var block: JPanel?
  )

  /**
   * Tries "Colors", then "Colors 1", "Colors 2" and so on; if "Colors" and "Colors 1" exist, the
   * loop moves past both and returns "Colors 2".
   */
  internal fun getNewColorSchemeName(): String {
    var colorSchemeName = "Colors"
    var i = 1

    while (chartConfig.colorSchemes.containsKey(colorSchemeName)) {
      colorSchemeName = "Colors ${i++}"
    }

    return colorSchemeName
  }

  /**
   * The \A delimiter matches only at the start of input, so next() returns the whole resource as
   * one string.
   */
  private fun updateDemoChart() {
    // The bundled sample stores tabs and line breaks as escape sequences
    val testString = Scanner(this.javaClass.classLoader.getResourceAsStream("data/data.csv"), "UTF-8")
      .use { it.useDelimiter("\\A").next() }
      .replace("""\t""", "\t")
      .replace("""\n""", "\n")

    // The text is parsed with tab as the column separator.
    val dataFrame = DataFrameCSVAdapter.fromCsvString(testString, '\t')

    // Bar uses job as key with median age; line and the fallback (area) both key on age with
    // median balance. Every variant splits series by education and marital.
    val settings = when (currentChartType) {
      BarSeriesType.instance -> BarSeriesSettings(
        keys = listOf(
          ColumnSettings(columnId = ColumnId("job", 1), modifier = ColumnModifier.GroupAndSort)
        ),
        groups = listOf(
          ColumnSettings(columnId = ColumnId("education", 3)),
          ColumnSettings(columnId = ColumnId("marital", 2))
        ),
        values = listOf(
          ColumnSettings(columnId = ColumnId("age", 0), modifier = ColumnModifier.Median)
        )
      )
      LineSeriesType.instance -> LineSeriesSettings(
        keys = listOf(
          ColumnSettings(columnId = ColumnId("age", 0), modifier = ColumnModifier.GroupAndSort)
        ),
        groups = listOf(
          ColumnSettings(columnId = ColumnId("education", 3)),
          ColumnSettings(columnId = ColumnId("marital", 2))
        ),
        values = listOf(
          ColumnSettings(columnId = ColumnId("balance", 4), modifier = ColumnModifier.Median)
        )
      )
      else -> AreaSeriesSettings(
        keys = listOf(
          ColumnSettings(columnId = ColumnId("age", 0), modifier = ColumnModifier.GroupAndSort)
        ),
        groups = listOf(
          ColumnSettings(columnId = ColumnId("education", 3)),
          ColumnSettings(columnId = ColumnId("marital", 2))
        ),
        values = listOf(
          ColumnSettings(columnId = ColumnId("balance", 4), modifier = ColumnModifier.Median)
        ),
      )
    }
    // The frame is assigned first and the settings, which name its columns, are applied after,
    // with default axes.
    demoChart.assignDataFrame(dataFrame)
    demoChart.applySettings(ChartSettings(AxesSettings(), listOf(settings)))
  }

  companion object {
    /**
     * Sixteen font sizes in ascending order, from 8 to 72.
     */
    val defaultFontSizes = arrayOf(8f, 9f, 10f, 11f, 12f, 14f, 16f, 18f, 20f, 22f, 24f, 26f, 28f, 36f, 48f, 72f)
  }

  /**
   * Reports a change once the working copy no longer equals the original, for example after
   * picking another scheme.
   */
  fun isModified(): Boolean {
    return chartConfig != originalChartsConfig
  }
}
