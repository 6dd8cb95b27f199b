package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.statistics.ChartsUsagesCollector
import com.intellij.bigdatatools.visualization.charts.style.fromColorToHexString
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.icons.AllIcons
import com.intellij.icons.ExpUiIcons
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.ui.IdeBorderFactory
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import icons.ChartsIcons
import java.awt.BorderLayout
import java.awt.FlowLayout
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants

/**
 * Shows one chosen column as a token: its name and type icon, a grey label for the current
 * modifier, and on the right an optional modifier menu button and close button. The type decides
 * which modifiers the menu offers; changing it rebuilds the button, resets or coerces the
 * modifier, and refreshes label, tooltip and border through updateModifier and updateActions. Only
 * picking a modifier from the menu calls onChange, and columnSettings reports the current choice.
 */
class TokenFieldElementColumn(type: ColumnModifierType, private val value: ColumnSettings, icon: Icon? = null)
  : TokenFieldElement() {

  /**
   * Called after the user picks a modifier from the menu, not when modifier or type is set in code
   * or the token is closed.
   */
  var onChange: ((TokenFieldElementColumn) -> Unit)? = null

  var closeable: Boolean = false
    set(value) {
      if (field == value) return
      closeActionButton = if (value) createCloseButton() else null
      updateActions()
      field = value
    }
  private val modifierLabel = JLabel().apply { foreground = UIUtil.getLabelInfoForeground() }

  var modifier: ColumnModifier = value.modifier
    set(value) {
      if (field == value) return
      field = value
      // A leading space separates the modifier title from the column name; None shows nothing.
      modifierLabel.text = if (field == ColumnModifier.None) "" else " " + field.title
      updateTooltipText()
    }

  var type: ColumnModifierType = type
    set(value) {
      if (field == value) return
      field = value
      // Rebuilding runs only when the type actually changes, and it can also replace a modifier
      // the new type does not offer.
      updateModifier()
    }

  private val panel = JPanel()
  private val actionsPanel = JPanel(FlowLayout(FlowLayout.LEADING, 0, 0)).apply { isOpaque = false }

  private var modifierActionButton: ActionButton? = null
  private var closeActionButton: ActionButton? = null

  init {
    border = IdeBorderFactory.createEmptyBorder(JBInsets(2, 10, 2, 10))
    panel.layout = BoxLayout(panel, BoxLayout.X_AXIS)

    panel.border = BorderFactory.createEmptyBorder()
    panel.isOpaque = false

    panel.add(JLabel(value.columnId.name, icon, SwingConstants.LEADING))

    panel.add(modifierLabel)

    add(panel, BorderLayout.CENTER)
    add(actionsPanel, BorderLayout.LINE_END)

    updateModifier()
  }

  private fun createCloseButton(): ActionButton {
    val closeAction = DumbAwareAction.create(ChartMessagesBundle.message("token.action.remove"),
                                             AllIcons.Actions.CloseDarkGrey) {
      // A token with no parent has nothing to remove from, so the click does nothing.
      val parent = parent ?: return@create
      parent.remove(this)
      parent.revalidate()
      parent.repaint()
      ChartsUsagesCollector.columnRemoved.log()
    }
    closeAction.templatePresentation.hoveredIcon = AllIcons.Actions.CloseHovered
    return ActionButton(closeAction, null, "TokenField", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE)
  }

  private fun updateTooltipText() {
    // Label text uses the theme's disabled foreground, converted to a hex string for the HTML font
    // tag.
    val color = fromColorToHexString(JBUI.CurrentTheme.Label.disabledForeground().rgb)
    toolTipText = buildString {
      append("<html><table>")
      append("<tr><td><font color=\"$color\">")
      append(ChartMessagesBundle.message("column.token.tooltip.column"))
      append("</font></td><td>")
      append(value.columnId.name)
      append("</td></tr>")
      if (modifier != ColumnModifier.None) {
        append("<tr><td><font color=\"$color\">")
        append(ChartMessagesBundle.message("column.token.tooltip.modifier"))
        append("</font></td><td>")
        append(modifier.title)
        append("</td></tr>")
      }
      append("</table></html>")
    }
  }

  private fun updateActions() {
    // Buttons are re-added from scratch, modifier before close, so their order stays fixed.
    actionsPanel.removeAll()
    modifierActionButton?.let { actionsPanel.add(it) }
    closeActionButton?.let { actionsPanel.add(it) }

    // The right inset shrinks from 10 to 5 when at least one button sits at the end.
    border = if (actionsPanel.componentCount > 0)
      IdeBorderFactory.createEmptyBorder(JBInsets(2, 10, 2, 5))
    else
      IdeBorderFactory.createEmptyBorder(JBInsets(2, 10, 2, 10))
  }

  private fun updateModifier() {
    if (type == ColumnModifierType.None) {
      modifierActionButton = null
      updateActions()
      // Goes through the setter, which updates label and tooltip only if the modifier was not None
      // already.
      modifier = ColumnModifier.None

      // Set again here because the setter returns early when modifier is already None.
      modifierLabel.text = ""
      updateTooltipText()
      return
    }

    // Building the button may change modifier first, so the label below reads the coerced value.
    modifierActionButton = createModifierButton()
    updateActions()
    modifierLabel.text = if (modifier == ColumnModifier.None) "" else " " + modifier.title
    updateTooltipText()
  }

  private fun createModifierButton(): ActionButton {
    val currentModifiers = if (type == ColumnModifierType.Aggregation) aggregation else grouping
    // A modifier outside the offered set falls back to the set's first entry, which is None for
    // both arrays; e.g. Sum under a grouping type becomes None, while None itself is kept.
    modifier = if (modifier != ColumnModifier.None && modifier !in currentModifiers)
      currentModifiers.firstOrNull() ?: ColumnModifier.None
    else modifier

    val actionGroup = DefaultActionGroup(ChartMessagesBundle.message("token.action.modifier"), null,
                                         AllIcons.Ide.Notification.Expand).apply {
      isPopup = true
      templatePresentation.putClientProperty(ActionButton.HIDE_DROPDOWN_ICON, true)
      templatePresentation.hoveredIcon = ChartsIcons.ExpandHover
    }

    currentModifiers.forEach { mod ->
      val action = DumbAwareAction.create(if (mod == ColumnModifier.None) ChartMessagesBundle.message("columnModifier.none") else mod.title) {
        // Sets the modifier before onChange so listeners reading columnSettings see the new value.
        modifier = mod
        onChange?.invoke(this)
        ChartsUsagesCollector.columnModifierChanged.log(modifier)
      }
      actionGroup.add(action)
    }

    return  ActionButton(actionGroup, null,
                         "CHART_SERIES_PANEL", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE)
  }

  val columnSettings: ColumnSettings
    get() {
      // Built fresh on each read from the original column id and the current modifier, so the
      // modifier passed in at construction is not reported once changed.
      return ColumnSettings(value.columnId, modifier)
    }

  companion object {
    /**
     * Both arrays start with None, which createModifierButton uses as its fallback and which lets
     * the user clear a modifier.
     */
    val grouping = arrayOf(ColumnModifier.None, ColumnModifier.Group, ColumnModifier.GroupAndSort)
    val aggregation = arrayOf(ColumnModifier.None, ColumnModifier.Min, ColumnModifier.Max, ColumnModifier.Mean, ColumnModifier.Median,
                              ColumnModifier.Std, ColumnModifier.Var, ColumnModifier.Mad, ColumnModifier.First,
                              ColumnModifier.Last, ColumnModifier.Sum, ColumnModifier.Prod, ColumnModifier.Count)

    fun getColumnTypeIcon(column: Column<*>): Icon = if (column.isNumerical) ChartsIcons.Columns.Numeric else ExpUiIcons.FileTypes.Text
  }
}
