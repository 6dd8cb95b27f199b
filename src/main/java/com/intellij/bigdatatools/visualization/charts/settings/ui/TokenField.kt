/*
 * Provides a bordered panel whose children flow left to right and wrap into more rows when the
 * width runs out, using a layout whose preferred height follows those rows. Each layout pass
 * compares the resulting height with the last one and, when it changed, queues a revalidate so the
 * parents can give the panel room.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBUI
import java.awt.Component
import java.awt.Container
import java.awt.Dimension
import java.awt.FlowLayout
import javax.swing.JPanel
import javax.swing.SwingUtilities
import javax.swing.border.CompoundBorder
import javax.swing.border.LineBorder
import kotlin.math.max

open class TokenField : JPanel(WrappingFlowLayout()) {
  init {
    border = CompoundBorder(LineBorder(JBUI.CurrentTheme.CustomFrameDecorations.separatorForeground(), 1, true),
                            JBUI.Borders.empty(1))
  }

  companion object {
    const val DEFAULT_HEIGHT = 30
  }
}

// FlowLayout wraps its rows when laying out but measures them as one row: measure the rows the current width gives
private class WrappingFlowLayout : FlowLayout(LEADING, JBUIScale.scale(4), JBUIScale.scale(2)) {
  /**
   * -1 never equals a real height, so the first layout always queues a revalidate.
   */
  private var laidOutHeight = -1

  // The rows follow the width: once the width gives another height, the parents lay out again
  override fun layoutContainer(target: Container) {
    super.layoutContainer(target)
    val height = preferredLayoutSize(target).height
    if (height != laidOutHeight) {
      laidOutHeight = height
      // Runs later on the event queue, not inside this layout pass; once the height repeats, no
      // further passes are queued.
      SwingUtilities.invokeLater { target.revalidate() }
    }
  }

  override fun preferredLayoutSize(target: Container): Dimension {
    val insets = target.insets
    // Before the panel has a width, the limit is unbounded and all components measure as one row.
    val maxWidth = if (target.width > 0) target.width - insets.left - insets.right - hgap * 2 else Int.MAX_VALUE
    var width = 0
    var height = 0
    var rowWidth = 0
    var rowHeight = 0
    for (component in visibleComponents(target)) {
      val size = component.preferredSize
      // rowWidth > 0 puts a component wider than the limit on its own row instead of leaving an
      // empty one. Example: limit 100, gap 4, widths 60, 30, 20: 60+4+30 = 94 fits, 94+4+20 = 118
      // wraps, giving rows of 94 and 20.
      if (rowWidth > 0 && rowWidth + hgap + size.width > maxWidth) {
        width = max(width, rowWidth)
        height += rowHeight + vgap
        rowWidth = 0
        rowHeight = 0
      }
      rowWidth += (if (rowWidth > 0) hgap else 0) + size.width
      rowHeight = max(rowHeight, size.height)
    }
    width = max(width, rowWidth)
    height += rowHeight
    return Dimension(width + insets.left + insets.right + hgap * 2, height + insets.top + insets.bottom + vgap * 2)
  }

  override fun minimumLayoutSize(target: Container): Dimension {
    val insets = target.insets
    // The minimum width is that of the widest single component, while the height stays the wrapped
    // preferred height.
    val width = visibleComponents(target).maxOfOrNull { it.minimumSize.width } ?: 0
    return Dimension(width + insets.left + insets.right + hgap * 2, preferredLayoutSize(target).height)
  }

  private fun visibleComponents(target: Container): List<Component> = target.components.filter { it.isVisible }
}
