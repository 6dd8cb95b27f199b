/*
 * Opens the IDE settings dialog for the event's project with the charts settings page preselected,
 * and does nothing when the event has no project.
 */
package com.intellij.bigdatatools.visualization.charts.actions

import com.intellij.bigdatatools.visualization.charts.style.ChartsConfigurable
import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ex.ConfigurableVisitor
import com.intellij.openapi.options.newEditor.SettingsDialogFactory
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project

class ShowChartSettingsAction : DumbAwareAction() {

  override fun actionPerformed(e: AnActionEvent) {
    e.project?.let { showSettings(it) }
  }

  private fun showSettings(project: Project) {
    // Groups without configurables are dropped first, so both the ID lookup and the dialog see
    // only non-empty groups.
    val groups = ShowSettingsUtilImpl.getConfigurableGroups(project, true).filter { group -> group.configurables.isNotEmpty() }
    // The charts page is looked up by its ID across the remaining groups.
    val toSelect = ConfigurableVisitor.findById(ChartsConfigurable.ID, groups)
    val dialog = SettingsDialogFactory.getInstance().create(project, groups, toSelect, null)
    dialog.show()
  }

}
