// Stand-in for the IntelliJ Platform's settings dialog (com.intellij.openapi.options.newEditor): a list of pages with OK/Apply/Cancel, written from this project's callers.
package com.intellij.openapi.options.newEditor

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.ListSelectionModel
import javax.swing.Timer

open class SettingsDialogFactory {
  /**
   * The filter argument is ignored, while the platform's settings dialog starts its search with
   * it.
   */
  open fun create(project: Project?, groups: List<ConfigurableGroup>, configurable: Configurable?, filter: String?): DialogWrapper =
    SettingsDialog(project, groups, configurable)

  companion object {
    @JvmStatic
    fun getInstance(): SettingsDialogFactory = ApplicationManager.getApplication().getService(SettingsDialogFactory::class.java)
  }
}

private class SettingsDialog(project: Project?, groups: List<ConfigurableGroup>, toSelect: Configurable?) : DialogWrapper(project, true) {
  /**
   * Only each group's top-level configurables are listed, flat, where the platform shows a tree
   * that includes nested pages.
   */
  private val configurables = groups.flatMap { it.configurables.asList() }
  private val opened = LinkedHashSet<Configurable>()
  private val list = JList(configurables.map { it.getDisplayName() }.toTypedArray())
  private val page = JPanel(BorderLayout())
  private val applyAction = object : AbstractAction("Apply") {
    override fun actionPerformed(e: ActionEvent) {
      current()?.takeIf { it.isModified() }?.apply()
    }
  }
  private val timer = Timer(300) { applyAction.isEnabled = current()?.isModified() == true }

  init {
    title = "Settings"
    list.selectionMode = ListSelectionModel.SINGLE_SELECTION
    list.addListSelectionListener { if (!it.valueIsAdjusting) showPage() }
    init()
    list.selectedIndex = maxOf(0, configurables.indexOf(toSelect))
    applyAction.isEnabled = false
  }

  private fun current(): Configurable? = configurables.getOrNull(list.selectedIndex)

  private fun showPage() {
    val configurable = current() ?: return
    page.removeAll()
    val component = configurable.createComponent()
    if (opened.add(configurable)) configurable.reset()
    component?.let { page.add(it, BorderLayout.CENTER) }
    page.revalidate()
    page.repaint()
  }

  override fun createCenterPanel(): JComponent = object : JPanel(BorderLayout(8, 0)) {
    override fun addNotify() {
      super.addNotify()
      timer.start()
    }

    override fun removeNotify() {
      timer.stop()
      super.removeNotify()
    }
  }.apply {
    preferredSize = Dimension(900, 600)
    list.fixedCellWidth = 160
    add(JScrollPane(list), BorderLayout.WEST)
    add(page, BorderLayout.CENTER)
  }

  override fun createActions(): Array<Action> = arrayOf(okAction, applyAction, cancelAction)

  override fun doOKAction() {
    // A ConfigurationException from apply is not caught here, unlike the platform, which shows its
    // message and keeps the dialog open.
    opened.filter { it.isModified() }.forEach { it.apply() }
    super.doOKAction()
  }

  override fun dispose() {
    timer.stop()
    opened.forEach { it.disposeUIResources() }
  }
}
