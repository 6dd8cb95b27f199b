// Stand-in for the IntelliJ Platform's UI helpers (com.intellij.ui): colours, borders, icons, colour picker, table toolbar; plain Swing, written from this project's callers.
package com.intellij.ui

import com.intellij.icons.AllIcons
import com.intellij.icons.BlankIcon
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.ui.components.JBScrollPane
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import java.awt.Insets
import java.awt.event.ActionEvent
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JColorChooser
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.border.Border
import javax.swing.border.EmptyBorder
import javax.swing.border.MatteBorder

open class IconManager {
  /**
   * Every path gives a BlankIcon here, where the platform loads the image at that path.
   */
  fun loadRasterizedIcon(path: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon = BlankIcon()

  companion object {
    @JvmStatic
    fun getInstance(): IconManager = ApplicationManager.getApplication().getService(IconManager::class.java)
  }
}

// A colour as the light theme shows it
open class JBColor(regular: Color, val dark: Color) : Color(regular.rgb, true) {
  companion object {
    @JvmField
    val BLACK = JBColor(Color.BLACK, Color.WHITE)

    @JvmField
    val WHITE = JBColor(Color.WHITE, Color.BLACK)

    @JvmField
    val RED = JBColor(Color.RED, Color.RED)
  }
}

object SideBorder {
  const val LEFT = 1
  const val TOP = 2
  const val RIGHT = 4
  const val BOTTOM = 8
}

object IdeBorderFactory {
  @JvmStatic
  fun createBorder(borders: Int): Border = createBorder(Color(0xD1D1D1), borders)

  @JvmStatic
  fun createBorder(color: Color, borders: Int): Border {
    fun side(mask: Int) = if (borders and mask != 0) 1 else 0
    return MatteBorder(side(SideBorder.TOP), side(SideBorder.LEFT), side(SideBorder.BOTTOM), side(SideBorder.RIGHT), color)
  }

  @JvmStatic
  fun createEmptyBorder(insets: Insets): Border = EmptyBorder(insets)
}

class SimpleTextAttributes(val style: Int, val fgColor: Color?) {
  companion object {
    @JvmField
    val LINK_ATTRIBUTES = SimpleTextAttributes(0, Color(0x2470B3))
  }
}

object TableUtil {
  @JvmStatic
  fun scrollSelectionToVisible(table: JTable) {
    val row = table.selectedRow
    if (row >= 0) table.scrollRectToVisible(table.getCellRect(row, 0, true))
  }
}

// A button showing its colour; a colour picked with JColorChooser fires an ActionEvent "colorPanelChanged"
class ColorPanel : JButton() {
  var selectedColor: Color? = null
    set(value) {
      field = value
      repaint()
    }

  init {
    icon = object : Icon {
      override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
        g.color = selectedColor ?: return
        g.fillRect(x, y, iconWidth, iconHeight)
      }

      override fun getIconWidth(): Int = 32
      override fun getIconHeight(): Int = 12
    }
    addActionListener {
      if (it.actionCommand == CHANGED) return@addActionListener
      val color = JColorChooser.showDialog(this, null, selectedColor) ?: return@addActionListener
      selectedColor = color
      fireActionPerformed(ActionEvent(this, ActionEvent.ACTION_PERFORMED, CHANGED))
    }
  }

  private companion object {
    const val CHANGED = "colorPanelChanged"
  }
}

abstract class AnActionButton(text: String?, icon: Icon?) : DumbAwareAction(text, null, icon)

fun interface AnActionButtonRunnable {
  fun run(button: AnActionButton)
}

// The table in a scroll pane under a toolbar of +/- buttons running the add/remove actions
class ToolbarDecorator private constructor(private val table: JTable) {
  private var addAction: AnActionButtonRunnable? = null
  private var removeAction: AnActionButtonRunnable? = null

  fun setAddAction(action: AnActionButtonRunnable): ToolbarDecorator = apply { addAction = action }

  fun setRemoveAction(action: AnActionButtonRunnable): ToolbarDecorator = apply { removeAction = action }

  fun createPanel(): JPanel {
    val group = DefaultActionGroup()
    addAction?.let { group.add(button("+", AllIcons.General.Add, it)) }
    // The remove button stays enabled with no row selected, while the platform's decorator enables
    // it only for a selection.
    removeAction?.let { group.add(button("-", AllIcons.General.Remove, it)) }
    val toolbar = ActionManager.getInstance().createActionToolbar("ToolbarDecorator", group, true)
    toolbar.targetComponent = table
    return JPanel(BorderLayout()).apply {
      add(toolbar.component, BorderLayout.NORTH)
      add(JBScrollPane(table), BorderLayout.CENTER)
    }
  }

  private fun button(text: String, icon: Icon, runnable: AnActionButtonRunnable) = object : AnActionButton(text, icon) {
    override fun actionPerformed(e: AnActionEvent) = runnable.run(this)
  }

  companion object {
    @JvmStatic
    fun createDecorator(table: JTable): ToolbarDecorator = ToolbarDecorator(table)
  }
}
