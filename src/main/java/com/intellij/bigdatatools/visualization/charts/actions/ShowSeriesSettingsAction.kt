/*
 * Toggle action that shows the series settings of the chart page in the action context. It is
 * hidden when no page is present. Its selected state is read from the page's settingsShown flag,
 * and every toggle logs an open or close usage event.
 */
package com.intellij.bigdatatools.visualization.charts.actions

import com.intellij.bigdatatools.visualization.charts.core.CHART_PAGE_DATA_KEY
import com.intellij.bigdatatools.visualization.charts.statistics.ChartsUsagesCollector
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.project.DumbAwareToggleAction

/**
 * Data key through which a component offers its SeriesSettingsPositionProvider. When nothing is
 * offered, null is passed as the split flag.
 */
val SERIES_SETTINGS_POSITION_PROVIDER = DataKey.create<SeriesSettingsPositionProvider>("")

class ShowSeriesSettingsAction : DumbAwareToggleAction() {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    val chartPage = e.getData(CHART_PAGE_DATA_KEY)
    e.presentation.isVisible = chartPage != null

    // Visibility is set before super.update, which then takes the toggle state from isSelected.
    super.update(e)
  }

  override fun isSelected(e: AnActionEvent): Boolean {
    val chartPage = e.getData(CHART_PAGE_DATA_KEY) ?: return false
    return chartPage.settingsShown
  }

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    val chartPage = e.getData(CHART_PAGE_DATA_KEY) ?: return
    val positionProvider = e.getData(SERIES_SETTINGS_POSITION_PROVIDER)
    chartPage.showSeriesSettings(false, positionProvider?.isVerticalSplit)

    // The logged event follows the requested state, not the page's flag.
    if (state)
      ChartsUsagesCollector.settingsOpened.log()
    else
      ChartsUsagesCollector.settingsClosed.log()
  }
}
