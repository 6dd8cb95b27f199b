// Stand-in for the IntelliJ Platform's action buttons and toolbars (com.intellij.openapi.actionSystem.impl): plain Swing, written from this project's callers.
package com.intellij.openapi.actionSystem.impl

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.RightAlignedToolbarAction
import com.intellij.openapi.actionSystem.SELECTED
import com.intellij.openapi.actionSystem.createActionPopupMenu
import com.intellij.openapi.util.Key
import java.awt.Container
import java.awt.Dimension
import java.awt.FlowLayout
import java.awt.Insets
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JToggleButton
import javax.swing.SwingUtilities
import javax.swing.Timer

// Shows the presentation's icon and, the icons being blank, its text; a group opens its children as a popup menu.
// Updated before each click and after its action, and later on creation and addNotify, as the IDE does
open class ActionButton(val action: AnAction, presentation: Presentation?, private val place: String, minimumSize: Dimension)
  : JToggleButton() {
  private val presentation = presentation ?: action.templatePresentation.clone()
  internal var toolbar: ActionToolbarImpl? = null

  init {
    this.minimumSize = minimumSize
    margin = Insets(1, 4, 1, 4)
    isFocusable = false
    addActionListener { perform() }
    refresh()
    SwingUtilities.invokeLater { updateAction() }
  }

  private fun event() = AnActionEvent(DataManager.getInstance().getDataContext(toolbar?.targetComponent ?: this), presentation, place)

  internal fun updateAction() {
    action.update(event())
    refresh()
  }

  private fun refresh() {
    val p = presentation
    isVisible = p.isVisible
    isEnabled = p.isEnabled
    icon = p.icon
    rolloverIcon = p.hoveredIcon
    val dropdown = action is ActionGroup && p.getClientProperty(HIDE_DROPDOWN_ICON) != true
    text = (p.text ?: "") + if (dropdown) " \u25BE" else ""
    toolTipText = p.description ?: p.text
    isSelected = p.getClientProperty(SELECTED) == true
  }

  private fun perform() {
    val e = event()
    action.update(e)
    if (presentation.isEnabled && presentation.isVisible) {
      if (action is ActionGroup) createActionPopupMenu(action, e.dataContext, place).show(this, 0, height)
      else action.actionPerformed(e)
    }
    toolbar?.updateActions() ?: updateAction()
  }

  override fun addNotify() {
    super.addNotify()
    SwingUtilities.invokeLater { updateAction() }
  }

  override fun getPreferredSize(): Dimension =
    super.getPreferredSize().let { Dimension(maxOf(it.width, minimumSize.width), maxOf(it.height, minimumSize.height)) }

  companion object {
    @JvmField
    val HIDE_DROPDOWN_ICON: Key<Boolean> = Key.create("HIDE_DROPDOWN_ICON")
  }
}

// A button per action (non-popup groups flattened, right-aligned actions last; a horizontal one wraps its buttons); refreshed later, as the IDE does, after each action and every 500 ms while showing
internal class ActionToolbarImpl(private val place: String, group: ActionGroup, horizontal: Boolean) : JPanel(), ActionToolbar {
  private var target: JComponent? = null
  private val buttons = mutableListOf<ActionButton>()
  private val timer = Timer(500) { updateActions() }

  init {
    layout = if (horizontal) WrapLayout() else BoxLayout(this, BoxLayout.Y_AXIS)
    val (right, left) = flatten(group).partition { it is RightAlignedToolbarAction }
    (left + right).forEach { addButton(it) }
  }

  private fun flatten(group: ActionGroup): List<AnAction> =
    group.getChildren(null).flatMap { if (it is ActionGroup && !it.isPopup) flatten(it) else listOf(it) }

  private fun addButton(action: AnAction) {
    val button = ActionButton(action, null, place, ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE)
    button.toolbar = this
    buttons += button
    add(button)
  }

  fun updateActions() = buttons.forEach { it.updateAction() }

  override fun getComponent(): JComponent = this

  override fun getTargetComponent(): JComponent? = target

  override fun setTargetComponent(component: JComponent?) {
    target = component
    SwingUtilities.invokeLater { updateActions() }
  }

  // A new width may need another number of rows
  override fun doLayout() {
    super.doLayout()
    if ((layout as? WrapLayout)?.preferredLayoutSize(this)?.height?.let { it != height } == true) revalidate()
  }

  override fun addNotify() {
    super.addNotify()
    SwingUtilities.invokeLater { updateActions() }
    timer.start()
  }

  override fun removeNotify() {
    timer.stop()
    super.removeNotify()
  }
}

// A FlowLayout asking only the widest button's width, and the height of all the rows its current width needs
private class WrapLayout : FlowLayout(LEADING, 0, 0) {
  override fun preferredLayoutSize(target: Container): Dimension {
    val maxWidth = if (target.width > 0) target.width else Int.MAX_VALUE
    var width = 0
    var height = 0
    var rowWidth = 0
    var rowHeight = 0
    for (c in target.components.filter { it.isVisible }) {
      val d = c.preferredSize
      if (rowWidth > 0 && rowWidth + d.width > maxWidth) {
        height += rowHeight
        rowWidth = 0
        rowHeight = 0
      }
      rowWidth += d.width
      rowHeight = maxOf(rowHeight, d.height)
      width = maxOf(width, d.width)
    }
    val insets = target.insets
    return Dimension(width + insets.left + insets.right, height + rowHeight + insets.top + insets.bottom)
  }

  override fun minimumLayoutSize(target: Container): Dimension = Dimension(0, preferredLayoutSize(target).height)
}
