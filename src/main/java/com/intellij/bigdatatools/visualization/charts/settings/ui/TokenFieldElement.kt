/*
 * Base token: a padded, non-opaque BorderLayout panel that listens to its own mouse events. It
 * repaints when the pointer enters or leaves, and fills its bounds with a rounded rectangle whose
 * colour depends on that hover state.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.ui.IdeBorderFactory
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import java.awt.BorderLayout
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import javax.swing.JPanel

open class TokenFieldElement : JPanel(BorderLayout()), MouseListener {

  private var mouseOver = false

  init {
    border = IdeBorderFactory.createEmptyBorder(JBInsets(2, 10, 2, 5))
    isOpaque = false
    addMouseListener(this)
  }

  /**
   * The empty bodies satisfy MouseListener; only enter and exit change state.
   */
  override fun mousePressed(e: MouseEvent?) {
  }

  override fun mouseReleased(e: MouseEvent?) {
  }

  override fun mouseClicked(e: MouseEvent?) {
  }

  override fun mouseEntered(e: MouseEvent?) {
    mouseOver = true
    repaint()
  }

  override fun mouseExited(e: MouseEvent?) {
    mouseOver = false
    repaint()
  }

  override fun paintComponent(g: Graphics) {
    // Painting on a copy keeps the rendering hints and colour off the caller's Graphics, and
    // finally disposes the copy even if painting throws.
    val g2 = g.create() as Graphics2D
    try {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE)
      g2.color = if (mouseOver) JBUI.CurrentTheme.ActionButton.pressedBackground() else JBUI.CurrentTheme.ActionButton.hoverBackground()
      // An arc size equal to the height gives the shape semicircular ends.
      g2.fillRoundRect(0, 0, width, height, height, height)
    }
    finally {
      g2.dispose()
    }
  }
}
