/*
 * Shows the editor for one chart series under a toolbar that can switch the series kind or remove
 * the series. The constructor picks a kind-specific SeriesBlock from the runtime class of the
 * settings and places it in a bordered inner panel. Each kind toggle rebuilds settings of the
 * chosen kind from the current block's JSON, swaps in a new block and reports through onChange.
 * The current block is the state shared by the toolbar, seriesSettings and dispose, so it must be
 * replaced together with its component and change listener.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.AreaRangeSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.AreaSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.BarSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.BubbleSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.HistogramSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.LineSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.PieSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ScatterSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.StockSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.type.AreaRangeSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.AreaSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.BarSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.BubbleSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.HistogramSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.LineSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.PieSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.ScatterSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.SeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.StockSeriesType
import com.intellij.bigdatatools.visualization.charts.statistics.ChartsUsagesCollector
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.icons.ExpUiIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.RightAlignedToolbarAction
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.DumbAwareToggleAction
import com.intellij.openapi.util.Disposer
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.SideBorder
import com.intellij.util.ui.JBUI

import java.awt.BorderLayout

import javax.swing.JPanel
import javax.swing.border.CompoundBorder

/**
 * dataFrame is kept so that every block created later gets it; settings is used only for the first
 * block.
 */
open class BaseSeriesPanel(private val dataFrame: DataFrame, settings: SeriesSettings) : JPanel(BorderLayout()) {
  /**
   * Invoked after a field edit in the block, a kind switch or a removal; when it is null, nothing
   * is notified.
   */
  var onChange: (() -> Unit)? = null
  var onRemove: (() -> Unit)? = null
  /**
   * Holds only the current block's component and is the toolbar's target component; it draws a top
   * separator and 10-unit padding.
   */
  private val panel = JPanel(BorderLayout()).also {
    it.border = CompoundBorder(IdeBorderFactory.createBorder(JBUI.CurrentTheme.CustomFrameDecorations.separatorForeground(), SideBorder.TOP),
                               IdeBorderFactory.createEmptyBorder(JBUI.insets(10)))
  }
  /**
   * Assigned in init before the toolbar can update or run an action, and those actions read it.
   */
  private lateinit var block: SeriesBlock

  /**
   * Read in the remove action's update, so a change shows on the next toolbar refresh.
   */
  var showDeleteButton = true

  init {
    add(createActionToolBar().component, BorderLayout.PAGE_START)
    add(panel, BorderLayout.CENTER)
    // Create initial settings panel
    block = createBlock(settings)
    panel.add(block.component, BorderLayout.CENTER)
    block.setOnChange {
      settingsChanged()
    }
  }

  /**
   * Settings of a class not matched here throw NotImplementedError, both at construction and when
   * switching kinds.
   */
  private fun createBlock(settings: SeriesSettings): SeriesBlock = when (settings) {
    is LineSeriesSettings -> LineSeriesPanel(dataFrame, settings)
    is BarSeriesSettings -> BarSeriesPanel(dataFrame, settings)
    is AreaRangeSeriesSettings -> AreaRangeSeriesPanel(dataFrame, settings)
    is PieSeriesSettings -> PieSeriesPanel(dataFrame, settings)
    is ScatterSeriesSettings -> ScatterSeriesPanel(dataFrame, settings)
    is StockSeriesSettings -> StockSeriesPanel(dataFrame, settings)
    is BubbleSeriesSettings -> BubbleSeriesPanel(dataFrame, settings)
    is AreaSeriesSettings -> AreaSeriesPanel(dataFrame, settings)
    is HistogramSeriesSettings -> HistogramSeriesPanel(dataFrame, settings)
    else -> throw NotImplementedError("Unsupported setting type")
  }

  /**
   * Disposes only the current block, because each replaced block is disposed at the moment it is
   * swapped out.
   */
  fun dispose() {
    Disposer.dispose(block)
  }

  private fun settingsChanged() {
    onChange?.invoke()
  }

  /**
   * Lets subclasses adjust the freshly converted settings before a block is built for them; the
   * base class leaves them unchanged.
   */
  protected open fun populateUniqueSettings(seriesSettings: SeriesSettings) {
  }

  private fun createActionToolBar(): ActionToolbar {
    val group = DefaultActionGroup()

    // The order of this list is the order of the toggle buttons in the toolbar.
    listOf(BarSeriesType.instance,
           PieSeriesType.instance,
           AreaSeriesType.instance,
           LineSeriesType.instance,
           ScatterSeriesType.instance,
           BubbleSeriesType.instance,
           StockSeriesType.instance,
           AreaRangeSeriesType.instance,
           HistogramSeriesType.instance)
      .forEach { type: SeriesType ->
        group.add(object : DumbAwareToggleAction(type.name, null, type.icon) {
          // A button shows as pressed when its kind equals the current block's kind.
          override fun isSelected(e: AnActionEvent): Boolean {
            return type == block.type
          }

          override fun getActionUpdateThread() = ActionUpdateThread.BGT

          // state is ignored, so clicking the already pressed kind still rebuilds the block with
          // fresh settings.
          override fun setSelected(e: AnActionEvent, state: Boolean) {
            // The JSON round trip carries shared fields into the new kind, and !! throws if
            // fromType returns null.
            val newSeriesSettings = SeriesSettings.fromType(type.id, block.getSeriesSettings().toJson())!!
            populateUniqueSettings(newSeriesSettings)
            // The new block is built before the old one is disposed, so a throwing createBlock
            // leaves the old block in place.
            val newBlock = createBlock(newSeriesSettings)
            Disposer.dispose(block)
            panel.removeAll()
            block = newBlock
            panel.add(block.component, BorderLayout.CENTER)
            // The listener is attached again because the previous one belonged to the discarded
            // block.
            block.setOnChange { settingsChanged() }
            // Notifies once for the kind change itself, since no field edit fired.
            settingsChanged()
            revalidate()
            repaint()
            // Runs the new block's field checks against the values carried over.
            revalidateFields()
            ChartsUsagesCollector.seriesTypeChanged.log(type.id)
          }
        })
      }

    group.add(object : DumbAwareAction(ChartMessagesBundle.message("series.action.remove"), null, ExpUiIcons.General.Delete),
              RightAlignedToolbarAction {
      override fun getActionUpdateThread() = ActionUpdateThread.BGT

      override fun update(e: AnActionEvent) {
        e.presentation.setEnabledAndVisible(showDeleteButton)
      }

      override fun actionPerformed(e: AnActionEvent) {
        // Removal is left to the owner through onRemove; this panel neither detaches nor disposes
        // itself.
        onRemove?.invoke()
        onChange?.invoke()
        ChartsUsagesCollector.seriesRemoved.log()
      }
    })

    // Builds a horizontal toolbar whose actions act on the inner panel.
    return ActionManager.getInstance().createActionToolbar("ChartSeries", group, true).also { it.targetComponent = panel }
  }

  /**
   * Read from the current block on each access, so it reflects the latest kind and edits.
   */
  val seriesSettings: SeriesSettings
    get() = block.getSeriesSettings()

  fun revalidateFields() {
    block.revalidateFields()
  }
}
