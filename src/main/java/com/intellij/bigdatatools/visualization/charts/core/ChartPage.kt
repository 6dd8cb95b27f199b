/*
 * Shows a chart beside an optional series settings panel, in a horizontal splitter whose left side
 * holds either the rendered Lets-Plot chart or an empty-state page. assignDataFrame must run
 * first, because it sets the lateinit dataFrame; it then adapts or suggests series settings and
 * passes them to applySettings. applySettings builds a plot spec from each series' layers, adds a
 * theme, processes the spec and swaps in a new plot panel. Edits in the settings panel go back
 * through onChange into applySettings, and then every registered ChangeListener is notified.
 */
package com.intellij.bigdatatools.visualization.charts.core

import com.intellij.bigdatatools.visualization.charts.analyser.SeriesSuggester
import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.settings.SeriesSettingsPanel
import com.intellij.bigdatatools.visualization.charts.statistics.ChartsUsagesCollector
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.ide.DataManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.fileChooser.FileChooserFactory
import com.intellij.openapi.fileChooser.FileSaverDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBPanelWithEmptyText
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.ImageUtil
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.StatusText
import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.Graphics2D
import java.awt.image.BufferedImage
import java.beans.BeanProperty
import java.io.File
import javax.imageio.ImageIO
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.event.ChangeListener
import org.jetbrains.letsPlot.batik.plot.component.DefaultPlotComponentProviderBatik
import org.jetbrains.letsPlot.core.util.MonolithicCommon
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.intern.layer.geom.PieAesthetics
import org.jetbrains.letsPlot.intern.toSpec
import org.jetbrains.letsPlot.letsPlot
import org.jetbrains.letsPlot.themes.elementLine
import org.jetbrains.letsPlot.themes.elementRect
import org.jetbrains.letsPlot.themes.elementText
import org.jetbrains.letsPlot.themes.theme
import org.jetbrains.letsPlot.themes.themeClassic

/**
 * Answered by the data provider on component, so toolbar actions whose target is this page can
 * look the page up.
 */
val CHART_PAGE_DATA_KEY: DataKey<ChartPage> = DataKey.create("CHART_PAGE_DATA_KEY")

val CHART_PAGE_KEY: Key<ChartPage> = Key("CHART_PAGE_KEY")

open class ChartPage(private var chartSettings: ChartSettings = ChartSettings(AxesSettings(), emptyList()),
                     private val mode: SeriesSettingsPanel.Mode
) : Disposable {
  // The first component is the plot or the empty page and gets 75% of the width; the second is the
  // settings panel, or null when settings are hidden.
  private val chartSplitter = OnePixelSplitter(false, 0.75f)

  val component: JPanel = EditorBackgroundPanel(BorderLayout()).also {
    it.add(chartSplitter, BorderLayout.CENTER)
    // Only CHART_PAGE_DATA_KEY resolves to this page; any other data id gets null.
    DataManager.registerDataProvider(it) { dataId ->
      if (CHART_PAGE_DATA_KEY.`is`(dataId)) {
        this
      }
      else null
    }
  }
  private val listeners = mutableListOf<ChangeListener>()

  open fun createActions(): List<AnAction> {
    // Falls back to an empty list when the group id is unregistered or is not an ActionGroup;
    // subclasses may override to supply other actions.
    return (ActionManager.getInstance().getAction("LetsPlot.Charts.Toolbar.Actions") as? ActionGroup)?.getChildren(
      null)?.toList() ?: emptyList()
  }

  // Must be set through assignDataFrame before createLayers or createSeriesSettingsPanel run, or
  // reading it throws.
  lateinit var dataFrame: DataFrame

  val isEmpty: Boolean
    get() = chartSettings.seriesSettings.isEmpty() || chartSplitter.firstComponent is JBPanelWithEmptyText

  // Assigned only by applySettings once a non-empty spec is built, so check isPlotInitialized
  // before use.
  protected lateinit var plot: ChartPlotPanel

  val settingsShown: Boolean
    get() = chartSplitter.secondComponent != null

  private val isPlotInitialized: Boolean
    get() = this::plot.isInitialized

  // Acts as a toggle when recreate is false: an open panel is disposed and removed, while a hidden
  // panel is created. With recreate true, an open panel is replaced by a fresh one.
  fun showSeriesSettings(recreate: Boolean, verticalSplit: Boolean? = null) {
    if (chartSplitter.secondComponent != null) {
      Disposer.dispose(chartSplitter.secondComponent as SeriesSettingsPanel)
      chartSplitter.secondComponent = null
      if (!recreate) return
    }
    val panelMain = createSeriesSettingsPanel()

    // applySettings ignores settings equal to the current ones, but listeners are still notified.
    panelMain.onChange = {
      applySettings(panelMain.settings)
      fireChangeEvent()
    }
    // Parenting the panel to the page disposes it with the page if it is still open; an earlier
    // removal disposes it directly above.
    Disposer.register(this, panelMain)

    verticalSplit?.let { chartSplitter.orientation = it }
    chartSplitter.secondComponent = panelMain
  }

  private fun createLayers(settings: ChartSettings): List<Feature> {
    val result = mutableListOf<Feature>()
    // result.size is the running layer count, so if the first series adds 2 layers, the second
    // series receives 2.
    settings.seriesSettings.forEach { result.addAll(it.getLetsPlotLayer(dataFrame, result.size)) }
    return result
  }


  override fun dispose() {
    // Only the plot is disposed here; the settings panel goes through its Disposer registration.
    if (isPlotInitialized)
      plot.dispose()
  }

  private fun createLetsPlotTheme(): theme {
    // Colours and axis font size follow the global editor scheme so the chart matches the editor;
    // the legend sits on the right.
    val scheme = EditorColorsManager.getInstance().globalScheme
    return theme(
      plotBackground = elementRect(scheme.defaultBackground),
      text = elementText(ChartStyle.instance.axisFontColor),
      panelBackground = elementRect(scheme.defaultBackground),
      panelGrid = elementLine(ChartStyle.instance.axisColor),
      axisText = elementText(ChartStyle.instance.axisFontColor, size = scheme.editorFontSize),
    ).legendPositionRight()
  }

  fun createPlot(processedSpec: MutableMap<String, Any>): ChartPlotPanel {
    val batik = ChartPlotComponentProviderBatik(processedSpec)
    return ChartPagePlotPanel(this, batik)
  }

  class ChartPlotComponentProviderBatik(processedSpec: MutableMap<String, Any>)
    : DefaultPlotComponentProviderBatik(processedSpec, false, IDEA_EDT_EXECUTOR,
                                        LetsPlotMessageLogger) {
    override fun createErrorMessageComponent(message: String): JComponent {
      val errorComponent = panel(PlotErrorContent(message, panel(
        PlotErrorReasonContent(message)).apply {
        isOpaque = false
      }))
      errorComponent.isOpaque = false
      errorComponent.border = JBUI.Borders.empty(10)
      // A 1×1 minimum size lets the error panel shrink with the splitter instead of forcing its
      // preferred size.
      errorComponent.minimumSize = Dimension(1, 1)
      return errorComponent
    }
  }

  @BeanProperty(visualUpdate = true, description = "The alignment of the toolbar.",
                enumerationValues = ["BorderLayout.EAST", "BorderLayout.WEST", "BorderLayout.NORTH", "BorderLayout.SOUTH"])
  fun addToolbar(alignment: String) {
    // NORTH and SOUTH give a horizontal toolbar; any other alignment gives a vertical one.
    val horizontal = alignment == BorderLayout.NORTH || alignment == BorderLayout.SOUTH
    val toolbar = ActionManager.getInstance().createActionToolbar("BDTChartToolbar",
                                                                  DefaultActionGroup(createActions()), horizontal).apply {
      component.isOpaque = false
    }.apply {
      // Actions get their data context from the page component, which is how CHART_PAGE_DATA_KEY
      // resolves.
      setTargetComponent(this@ChartPage.component)
    }
    component.add(toolbar.component, alignment)
  }

  fun addChangeListener(listener: ChangeListener) {
    listeners += listener
  }

  fun removeChangeListener(listener: ChangeListener) {
    listeners -= listener
  }

  private fun fireChangeEvent() {
    listeners.forEach { it.stateChanged(null) }
  }

  fun saveAsImage(project: Project) {
    // Does nothing until a plot exists.
    if (isPlotInitialized)
      saveAsImage(project, plot)
  }


  companion object {
    val IDEA_EDT_EXECUTOR: (() -> Unit) -> Unit = IdeaEdtExecutor

    fun saveAsImage(project: Project, component: JComponent) {
      val descriptor = FileSaverDescriptor(ChartMessagesBundle.message("action.Charts.ExportChartToPng.text"), "", "png")
      val dialog = FileChooserFactory.getInstance().createSaveFileDialog(descriptor, project);
      // A cancelled dialog returns null and ends the export.
      val fileWrapper = dialog.save(null as VirtualFile?, "chart") ?: return

      ApplicationManager.getApplication().runWriteAction {
        try {
          // The image is the component's current on-screen size.
          val image: BufferedImage = ImageUtil.createImage(component.width, component.height, BufferedImage.TYPE_3BYTE_BGR)
          val g: Graphics2D = image.createGraphics()

          component.paint(g)
          g.dispose()

          // Any other or missing extension gets ".png" appended, so "chart.jpg" is written as
          // "chart.jpg.png".
          val file = if (fileWrapper.file.extension != "png")
            File(fileWrapper.file.path + ".png")
          else
            fileWrapper.file

          ImageIO.write(image, "PNG", file)
        }
        catch (e: Exception) {
          // The error dialog is deferred with invokeLater instead of being shown inside the write
          // action.
          ApplicationManager.getApplication().invokeLater {
            Messages.showErrorDialog(project, e.message, ChartMessagesBundle.message("chart.exportFailed"))
          }
        }
      }
    }
  }

  protected open fun createSeriesSettingsPanel(): SeriesSettingsPanel {
    // The panel starts from the current settings and is initialised before it is returned.
    return SeriesSettingsPanel(dataFrame, settings, mode).also { it.init() }
  }

  private fun createEmptyPage(): JBPanelWithEmptyText {
    return JBPanelWithEmptyText().also {
      it.isOpaque = false
    }.apply {
      emptyText.appendText(ChartMessagesBundle.message("series.empty"), StatusText.DEFAULT_ATTRIBUTES)
      // The link opens the settings panel and logs the usage event.
      emptyText.appendSecondaryText(ChartMessagesBundle.message("series.open.settings"), SimpleTextAttributes.LINK_ATTRIBUTES) {
        showSeriesSettings(true)
        ChartsUsagesCollector.settingsOpened.log()
      }
    }
  }

  fun assignDataFrame(dataFrame: DataFrame) {
    this.dataFrame = dataFrame
    //re-calc series settings if dataframe changes somehow
    val currentSettings = settings
    if (!currentSettings.isSeriesSettingsEmpty()) {
      // Existing series are kept but adjusted to the new frame; checkModified is false so the plot
      // is rebuilt with the new data even if the settings compare equal.
      val newSeriesSettings = settings.seriesSettings.map { it.filterByNewDataFrame(dataFrame) }
      applySettings(ChartSettings(currentSettings.axesSettings, newSeriesSettings), checkModified = false)
    }
    else {
      // With no series yet, a suggested series built from the data is used instead.
      applySettings(ChartSettings(AxesSettings(), SeriesSuggester.getSingleSuggestion(dataFrame)))
    }
    // When nothing could be suggested, the user sees the empty page with the settings panel
    // already open.
    if (settings.isSeriesSettingsEmpty()) {
      chartSplitter.firstComponent = createEmptyPage()
      showSeriesSettings(true)
    }
  }

  val settings: ChartSettings
    get() = chartSettings

  fun applySettings(settings: ChartSettings, checkModified: Boolean = true) {
    // Identical settings skip the whole rebuild unless the caller turns the check off.
    if (checkModified && settings == chartSettings)
      return
    // The settings are stored before the spec is built, so they stay updated even when the empty
    // page is shown below.
    chartSettings = settings
    var plotSpec = letsPlot()
    var hadPie = false
    createLayers(settings).forEach {
      // One pie layer anywhere is enough to switch the whole chart to the pie theme.
      if (it is PieAesthetics)
        hadPie = true
      plotSpec = plotSpec.plus(it)
    }
    // No layers means nothing to draw, so the empty page and settings panel replace the chart.
    if (plotSpec.features.isEmpty()) {
      chartSplitter.firstComponent = createEmptyPage()
      showSeriesSettings(true)
      return
    }
    val editorBackground = EditorColorsManager.getInstance().globalScheme.defaultBackground
    // Pie charts use the classic theme with blank axes, since axes carry no meaning for them.
    if (hadPie) {
      plotSpec = plotSpec.plus(
        themeClassic() +
        theme(
          axis = "blank",
          text = elementText(ChartStyle.instance.axisFontColor),
          plotBackground = elementRect(editorBackground),
          panelBackground = elementRect(editorBackground))
        )
    }
    else {
      plotSpec = plotSpec.plus(
        createLetsPlotTheme()
      )
    }
    // The raw spec is processed here, and the result is handed to the Batik-based plot component.
    val processedSpec = MonolithicCommon.processRawSpecs(plotSpec.toSpec(), frontendOnly = false)
    plot = createPlot(processedSpec)

    // The new plot replaces whatever was in the left pane, whether an earlier plot or the empty
    // page.
    chartSplitter.firstComponent = plot
  }
}
