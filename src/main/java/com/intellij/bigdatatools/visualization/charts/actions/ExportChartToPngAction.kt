/*
 * Toolbar action that saves the chart page from the action context as an image for the current
 * project. It is enabled only when such a page exists and is not empty.
 */
package com.intellij.bigdatatools.visualization.charts.actions

import com.intellij.bigdatatools.visualization.charts.core.CHART_PAGE_DATA_KEY
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction

class ExportChartToPngAction : DumbAwareAction() {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    val chartPage = e.getData(CHART_PAGE_DATA_KEY)
    // The check runs on a background thread (BGT), so it only reads whether the page is present
    // and empty.
    e.presentation.isEnabled = chartPage != null && !chartPage.isEmpty
  }

  override fun actionPerformed(e: AnActionEvent) {
    val chart = e.getData(CHART_PAGE_DATA_KEY) ?: return
    val project = e.project ?: return
    chart.saveAsImage(project)
  }
}
