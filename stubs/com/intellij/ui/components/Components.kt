// Stand-in for the IntelliJ Platform's components (com.intellij.ui.components): links, scroll and tabbed panes, a panel with empty text; plain Swing, written from this project's callers.
package com.intellij.ui.components

import com.intellij.util.ui.StatusText
import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.Cursor
import java.awt.Graphics
import java.awt.Insets
import java.awt.event.ActionEvent
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTabbedPane
import javax.swing.ViewportLayout
import javax.swing.SwingConstants

class ActionLink(text: String, perform: (ActionEvent) -> Unit) : JButton(text) {
  init {
    isContentAreaFilled = false
    isBorderPainted = false
    isFocusPainted = false
    margin = Insets(0, 0, 0, 0)
    foreground = Color(0x2470B3)
    cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
    addActionListener { perform(it) }
  }

  fun setIcon(icon: Icon?, atRight: Boolean) {
    setIcon(icon)
    horizontalTextPosition = if (atRight) SwingConstants.LEADING else SwingConstants.TRAILING
  }
}

open class JBScrollPane : JScrollPane {
  constructor(view: Component) : super(view)
  constructor(view: Component, vsbPolicy: Int, hsbPolicy: Int) : super(view, vsbPolicy, hsbPolicy) {
    // Without horizontal scrolling the view is as wide as the viewport
    if (hsbPolicy == HORIZONTAL_SCROLLBAR_NEVER) viewport.layout = object : ViewportLayout() {
      override fun layoutContainer(parent: Container) {
        val view = viewport.view ?: return
        view.setSize(viewport.width, view.preferredSize.height)
      }
    }
  }
}

open class JBTabbedPane : JTabbedPane()

// Paints its empty text while it has no children
open class JBPanelWithEmptyText : JPanel() {
  val emptyText = StatusText(this)

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    if (componentCount == 0) emptyText.paint(g)
  }
}
