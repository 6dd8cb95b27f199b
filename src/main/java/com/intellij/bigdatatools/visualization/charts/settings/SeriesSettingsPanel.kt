/*
 * Builds and runs a Swing panel for editing a chart's series list and its axis-merge options. The
 * panel is empty until init() is called. init() adds a header (a column token list or a title),
 * then a scrolling vertical stack of series panels ending in an "add new" link. Series panels are
 * always inserted just before that link, each followed by a spacer, and removing one drops both.
 * The settings getter rebuilds ChartSettings from the current children and checkbox state.
 * Checkbox toggles and removals report through settingsChanged() to onChange.
 */
package com.intellij.bigdatatools.visualization.charts.settings

import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.BarSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.LineSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ScatterSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.series.BaseSeriesPanel
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumnList
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldElementColumn
import com.intellij.bigdatatools.visualization.charts.statistics.ChartsUsagesCollector
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.icons.AllIcons
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.SideBorder
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBScrollPane
import com.intellij.util.ui.JBUI
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Dimension
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.BorderFactory
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.ScrollPaneConstants

/**
 * Open so that subclasses can override createSeriesPanel; the stored chartSettings is read only in
 * init() for the initial state.
 */
open class SeriesSettingsPanel(val dataFrame: DataFrame, private val chartSettings: ChartSettings,
                               private val mode: Mode) : JPanel(BorderLayout(0, 5)), Disposable {
  /**
   * Holds series panels and their spacers, with the "add new" link kept as the last child.
   */
  private val panel = JPanel()
  private val mergeXAxesCheckBox = JCheckBox(ChartMessagesBundle.message("series.mergeX")).apply {
    horizontalTextPosition = JCheckBox.LEFT
  }
  private val mergeYAxesCheckBox = JCheckBox(ChartMessagesBundle.message("series.mergeY")).apply {
    horizontalTextPosition = JCheckBox.LEFT
  }
  /**
   * Stays null until showBottomPanel first builds it; after that the same instance is reused.
   */
  private var bottomPanel: JPanel? = null
  /**
   * Invoked by settingsChanged(); a null value means changes go unreported.
   */
  var onChange: (() -> Unit)? = null

  enum class Mode { WITH_COLUMNS_LIST, WITHOUT_COLUMNS_LIST }

  /**
   * The constructor adds no children, so the whole layout depends on this call.
   */
  fun init() {
    isOpaque = false
    panel.isOpaque = false
    border = JBUI.Borders.empty(10)


    // Both checkboxes start from the saved axes settings and then report each toggle as a change.
    mergeXAxesCheckBox.isSelected = chartSettings.axesSettings.mergeXAxes
    mergeXAxesCheckBox.addActionListener {
      settingsChanged()
    }
    mergeYAxesCheckBox.isSelected = chartSettings.axesSettings.mergeYAxes
    mergeYAxesCheckBox.addActionListener {
      settingsChanged()
    }


    // Column-list mode shows the token list with its own close button; the other mode shows only a
    // title row with the close button on the trailing side.
    if (mode == Mode.WITH_COLUMNS_LIST)
      add(
        createColumnsListPanel(dataFrame), BorderLayout.PAGE_START)
    else {
      // This local panel shadows the series container field.
      val panel = JPanel(BorderLayout())
      panel.isOpaque = false
      panel.add(JLabel(ChartMessagesBundle.message("series.settings.title")))
      panel.add(createCloseButton(), BorderLayout.LINE_END)

      add(panel, BorderLayout.PAGE_START)
    }

    panel.layout = BoxLayout(panel, BoxLayout.Y_AXIS)
    panel.border = JBUI.Borders.empty()
    panel.isOpaque = false

    // The link is added before any series, so it is component 0, and every later insert at
    // componentCount - 1 lands above it.
    panel.add(ActionLink(ChartMessagesBundle.message("series.addNew")) {
      addSeriesPanel(LineSeriesSettings())
      ChartsUsagesCollector.seriesAdded.log()
    }.apply { alignmentX = Component.CENTER_ALIGNMENT; isOpaque = false })

    // An empty saved list still yields one default line series, so the user always has a panel to
    // edit.
    if (chartSettings.seriesSettings.isEmpty())
      addSeriesPanel(LineSeriesSettings())
    else
      chartSettings.seriesSettings.forEach { addSeriesPanel(it) }

    // With horizontal scrolling disabled, series panels are sized to the viewport width.
    val scroll = JBScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER)
    scroll.border = JBUI.Borders.empty()
    scroll.isOpaque = false
    scroll.viewport.isOpaque = false

    add(scroll, BorderLayout.CENTER)

    // bottomPanel is still null here, so this removes nothing.
    hideBottomPanel()
  }

  /**
   * This keeps a width floor of 300; for example, a super width of 240 becomes 300, while 420
   * stays 420.
   */
  override fun getMinimumSize(): Dimension {
    return Dimension(Math.max(super.getMinimumSize().width, 300),
                     super.getMinimumSize().height)
  }

  /**
   * Reads the settings getter, so it checks live panel state. Line and scatter series count when
   * they have several values or any group. Bar series count only when they have several values.
   */
  private fun couldProduceMultipleAxes(): Boolean {
    return settings.seriesSettings.any {
      when (it) {
        is LineSeriesSettings -> it.values.size > 1 || it.groups.isNotEmpty()
        is ScatterSeriesSettings -> it.values.size > 1 || it.groups.isNotEmpty()
        is BarSeriesSettings -> it.values.size > 1
        else -> false
      }
    }
  }

  internal fun settingsChanged() {
    onChange?.invoke()
  }

  override fun dispose() {
    // Only BaseSeriesPanel children are disposed; spacers and the link need no disposal.
    panel.components.filterIsInstance<BaseSeriesPanel>().forEach { it.dispose() }
  }

  /**
   * The spacer created with this panel must go too, or an empty gap would remain.
   */
  private fun removeSeriesPanel(baseSeriesPanel: BaseSeriesPanel, rigidArea: Component) {
    panel.remove(baseSeriesPanel)
    panel.remove(rigidArea)
    panel.revalidate()
    panel.repaint()
    settingsChanged()

    // Recounts after removal; for example, going from 2 panels to 1 hides the last delete button
    // so the list never becomes empty through the UI.
    val seriesPanels = panel.components.filterIsInstance<BaseSeriesPanel>()
    seriesPanels.forEach { it.showDeleteButton = seriesPanels.size > 1 }
  }

  /**
   * Subclasses can return their own series panel for the same settings.
   */
  protected open fun createSeriesPanel(settings: SeriesSettings): BaseSeriesPanel {
    return BaseSeriesPanel(dataFrame, settings)
  }

  private fun addSeriesPanel(settings: SeriesSettings) {
    val baseSeriesPanel = createSeriesPanel(settings)

    // Routes this series panel's edits back to this owner.
    baseSeriesPanel.onChange = SeriesSettingsChangedCallback(this)

    // Starting from [link], the panel goes in at 0 and its spacer at 1, giving [series, spacer,
    // link].
    panel.add(baseSeriesPanel, panel.componentCount - 1)
    val rigidArea = Box.createRigidArea(JBUI.size(0, 15))
    panel.add(rigidArea, panel.componentCount - 1)
    // The lambda captures this series panel's own spacer so removal takes the matching pair.
    baseSeriesPanel.onRemove = {
      removeSeriesPanel(baseSeriesPanel, rigidArea)

      baseSeriesPanel.dispose()
    }

    baseSeriesPanel.revalidateFields()

    panel.revalidate()
    panel.repaint()

    val seriesPanels = panel.components.filterIsInstance<BaseSeriesPanel>()
    // From 1 panel to 2, both panels gain a delete button.
    seriesPanels.forEach { it.showDeleteButton = seriesPanels.size > 1 }
  }

  private fun hideBottomPanel() {
    // The field is not cleared, so a later showBottomPanel reuses the same component.
    bottomPanel?.also { remove(bottomPanel) }
  }

  private fun showBottomPanel() {
    // The bottom panel is built lazily on first use.
    val bottomPanel = bottomPanel ?: JPanel(GridBagLayout()).apply {
      // One constraints object is shared and adjusted for each added component
      val constraints = GridBagConstraints()
      constraints.anchor = GridBagConstraints.LINE_START

      // The first row is a spacer that stretches across both columns.
      add(Box.createRigidArea(JBUI.size(0, 5)).apply {
      }, constraints.apply {
        fill = GridBagConstraints.HORIZONTAL
        weightx = 1.0
        gridwidth = 2
      })
      // The X checkbox takes column 0, one cell wide.
      add(mergeXAxesCheckBox.apply {
      }, constraints.apply {
        fill = GridBagConstraints.NONE
        gridx = 0
        gridwidth = 1
        weightx = 1.0
      })
      // The Y checkbox takes column 1, still with gridwidth 1 from the previous step.
      add(mergeYAxesCheckBox.apply {
      }, constraints.apply {
        fill = GridBagConstraints.NONE
        gridx = 1
        weightx = 1.0
      })

      border = IdeBorderFactory.createBorder(SideBorder.TOP)
    }

    add(bottomPanel, BorderLayout.PAGE_END)
    this.bottomPanel = bottomPanel
  }

  /**
   * Closing detaches this whole panel from its host.
   */
  private fun createCloseButton(): JComponent {
    val action = DumbAwareAction.create(ChartMessagesBundle.message("series.action.close"), AllIcons.Actions.Close) {
      val parentComponent = parent ?: return@create
      // Inside a splitter, clearing the second component collapses that side; any other parent
      // simply drops this panel.
      if (parentComponent is OnePixelSplitter && parentComponent.secondComponent == this) {
        parentComponent.secondComponent = null
      }
      else {
        parent.remove(this)
        parent.revalidate()
      }
      ChartsUsagesCollector.settingsClosed.log()
    }
    return ActionButton(action, null, "CHART_SERIES_PANEL", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE)
  }

  private fun createColumnsListPanel(dataFrame: DataFrame): JPanel {
    // The token field is given the same limit used by the loop below.
    val columnsTokenField = TokenFieldColumnList(dataFrame.columns).apply { tokensLimit = TOKENS_LIMIT }
    dataFrame.columns.withIndex().forEach {
      // return@forEach only skips this element, so iteration continues and every column past the
      // limit is ignored.
      if (it.index > TOKENS_LIMIT)
        return@forEach
      // Each column is identified by its name together with its position in the data frame.
      columnsTokenField.addColumn(ColumnSettings(ColumnId(it.value.name, it.index)), TokenFieldElementColumn.getColumnTypeIcon(it.value))
    }


    val panel = JPanel().apply {
      layout = BoxLayout(this, BoxLayout.Y_AXIS)
      border = BorderFactory.createEmptyBorder(5, 5, 5, 5)
    }

    JPanel(BorderLayout()).apply {
      add(JLabel(ChartMessagesBundle.message("series.availableColumns")), BorderLayout.WEST)
      add(createCloseButton(), BorderLayout.EAST)
      panel.add(this)
    }

    panel.add(columnsTokenField)
    return panel
  }

  /**
   * The settings are rebuilt on every read, with series in their on-screen order; nothing is
   * cached.
   */
  val settings: ChartSettings
    get() {
      val newSettings = panel.components.filterIsInstance<BaseSeriesPanel>().map { it.seriesSettings }
      val axesSettings = AxesSettings(mergeXAxesCheckBox.isSelected, mergeYAxesCheckBox.isSelected)
      return ChartSettings(axesSettings, newSettings)
    }

  companion object {
    const val TOKENS_LIMIT = 15
  }

  /**
   * Forwards revalidation to every series panel currently shown.
   */
  fun revalidateFields() {
    panel.components.filterIsInstance<BaseSeriesPanel>().forEach {
      it.revalidateFields()
    }
  }
}
