// Stand-in for the IntelliJ Platform's UI utilities (com.intellij.util.ui): light-theme colours, borders, insets, status text; plain Swing, written from this project's callers.
package com.intellij.util.ui

import com.intellij.ui.SimpleTextAttributes
import java.awt.Color
import java.awt.Dimension
import java.awt.Font
import java.awt.Graphics
import java.awt.Insets
import java.awt.Rectangle
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import javax.swing.JComponent
import javax.swing.UIManager
import javax.swing.border.Border
import javax.swing.border.EmptyBorder

object ImageUtil {
  @JvmStatic
  fun createImage(width: Int, height: Int, type: Int): BufferedImage = BufferedImage(width, height, type)
}

open class JBInsets(top: Int, left: Int, bottom: Int, right: Int) : Insets(top, left, bottom, right)

object JBUI {
  /**
   * Unlike JBUI, which scales insets and sizes by the IDE's UI scale factor, this stub returns the
   * given numbers unscaled.
   */
  @JvmStatic
  fun insets(all: Int): JBInsets = JBInsets(all, all, all, all)

  @JvmStatic
  fun size(width: Int, height: Int): Dimension = Dimension(width, height)

  object Borders {
    fun empty(): Border = EmptyBorder(0, 0, 0, 0)

    fun empty(offsets: Int): Border = EmptyBorder(offsets, offsets, offsets, offsets)
  }

  object Fonts {
    fun label(size: Float): Font = (UIManager.getFont("Label.font") ?: Font(Font.DIALOG, Font.PLAIN, 12)).deriveFont(size)
  }

  object CurrentTheme {
    object ActionButton {
      /**
       * These colours are fixed light-theme values here, whatever the theme, whereas the platform
       * reads them from the current theme.
       */
      fun hoverBackground(): Color = Color(0xDFE1E5)

      fun pressedBackground(): Color = Color(0xCFD1D5)
    }

    object CustomFrameDecorations {
      fun separatorForeground(): Color = Color(0xD1D1D1)
    }

    object Label {
      fun disabledForeground(): Color = Color(0x8C8C8C)
    }
  }
}

object UIUtil {
  @JvmStatic
  fun isUnderDarcula(): Boolean = false

  @JvmStatic
  fun getLabelInfoForeground(): Color = Color(0x8C8C8C)
}

// The text an empty component paints centred; the secondary text is a link running its listener when clicked
open class StatusText(private val owner: JComponent) {
  private var text = ""
  private var attributes = DEFAULT_ATTRIBUTES
  private var secondaryText = ""
  private var secondaryAttributes = DEFAULT_ATTRIBUTES
  private var secondaryListener: ActionListener? = null
  private var secondaryBounds: Rectangle? = null

  init {
    owner.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        if (owner.componentCount == 0 && secondaryBounds?.contains(e.point) == true) {
          secondaryListener?.actionPerformed(ActionEvent(owner, ActionEvent.ACTION_PERFORMED, secondaryText))
        }
      }
    })
  }

  fun appendText(text: String, attributes: SimpleTextAttributes): StatusText = apply {
    this.text += text
    this.attributes = attributes
    owner.repaint()
  }

  fun appendSecondaryText(text: String, attributes: SimpleTextAttributes, listener: ActionListener?): StatusText = apply {
    secondaryText += text
    secondaryAttributes = attributes
    secondaryListener = listener
    owner.repaint()
  }

  internal fun paint(g: Graphics) {
    val fm = g.fontMetrics
    val y = (owner.height - fm.height * 2) / 2 + fm.ascent
    g.color = attributes.fgColor ?: owner.foreground
    g.drawString(text, (owner.width - fm.stringWidth(text)) / 2, y)
    val width = fm.stringWidth(secondaryText)
    val x = (owner.width - width) / 2
    g.color = secondaryAttributes.fgColor ?: owner.foreground
    g.drawString(secondaryText, x, y + fm.height)
    secondaryBounds = Rectangle(x, y + fm.height - fm.ascent, width, fm.height)
  }

  companion object {
    @JvmField
    val DEFAULT_ATTRIBUTES = SimpleTextAttributes(0, Color(0x8C8C8C))
  }
}
