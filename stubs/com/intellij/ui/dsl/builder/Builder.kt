// Stand-in for the IntelliJ Platform's Kotlin UI DSL (com.intellij.ui.dsl.builder): rows of cells on a GridBagLayout, written from this project's callers.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.ActionLink
import java.awt.Color
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import java.awt.event.ActionEvent
import javax.swing.Box
import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.JLabel
import javax.swing.UIManager

interface Align {
  companion object {
    val FILL: Align = AlignBoth(AlignX.FILL, AlignY.FILL)
    val CENTER: Align = AlignBoth(AlignX.CENTER, AlignY.CENTER)
  }
}

sealed class AlignX : Align {
  object LEFT : AlignX()
  object CENTER : AlignX()
  object RIGHT : AlignX()
  object FILL : AlignX()
}

sealed class AlignY : Align {
  object TOP : AlignY()
  object CENTER : AlignY()
  object BOTTOM : AlignY()
  object FILL : AlignY()
}

private class AlignBoth(val x: AlignX, val y: AlignY) : Align

enum class BottomGap { SMALL, MEDIUM }

class Cell<T : JComponent> internal constructor(val component: T) {
  internal var alignX: AlignX = AlignX.LEFT
  internal var alignY: AlignY = AlignY.CENTER
  internal var resizable = false

  fun align(align: Align): Cell<T> = apply {
    when (align) {
      is AlignX -> alignX = align
      is AlignY -> alignY = align
      is AlignBoth -> {
        alignX = align.x
        alignY = align.y
      }
    }
  }

  fun resizableColumn(): Cell<T> = apply { resizable = true }

  /**
   * Ignored here, while the platform gives all cells of one width group the same width.
   */
  fun widthGroup(group: String): Cell<T> = this
}

class Row internal constructor(label: String?) {
  internal val cells = mutableListOf<Cell<*>>()
  internal var resizable = false
  internal var gap = 0

  init {
    if (label != null) label(label)
  }

  fun <T : JComponent> cell(component: T): Cell<T> = Cell(component).also { cells += it }

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  fun text(text: String): Cell<JEditorPane> = cell(htmlPane(text, false))

  fun comment(text: String): Cell<JEditorPane> = cell(htmlPane(text, true))

  fun link(text: String, action: (ActionEvent) -> Unit): Cell<ActionLink> = cell(ActionLink(text, action))

  // A nested panel fills the row's width
  fun panel(init: Panel.() -> Unit): Panel = Panel().also {
    it.init()
    cell(it.build()).align(AlignX.FILL).resizableColumn()
  }

  fun resizableRow(): Row = apply { resizable = true }

  fun bottomGap(bottomGap: BottomGap): Row = apply { gap = if (bottomGap == BottomGap.SMALL) 6 else 12 }
}

class Panel internal constructor() {
  private val rows = mutableListOf<Row>()

  fun row(label: String? = null, init: Row.() -> Unit): Row = Row(label).also {
    rows += it
    it.init()
  }

  fun panel(init: Panel.() -> Unit): Panel = Panel().also { nested ->
    nested.init()
    row { cell(nested.build()).align(AlignX.FILL).resizableColumn() }
  }

  fun group(title: String? = null, init: Panel.() -> Unit): Row {
    val content = Panel().apply(init).build()
    // A titled border stands in for the platform's group title and separator line.
    if (title != null) content.border = BorderFactory.createTitledBorder(title)
    return row { cell(content).align(AlignX.FILL).resizableColumn() }
  }

  fun groupRowsRange(title: String? = null, init: Panel.() -> Unit) {
    // Builds a nested titled panel as group does, while the platform keeps these rows in the
    // parent panel's grid.
    group(title, init)
  }

  // One grid row per row, cells left to right, the last cell spanning the rest; free space goes right and below unless claimed
  internal fun build(): DialogPanel {
    val result = DialogPanel(GridBagLayout())
    val columns = rows.maxOfOrNull { it.cells.size } ?: 0
    var claimedX = false
    var claimedY = false
    rows.forEachIndexed { y, row ->
      row.cells.forEachIndexed { x, cell ->
        val constraints = GridBagConstraints().apply {
          gridx = x
          gridy = y
          gridwidth = if (x == row.cells.lastIndex) columns - x else 1
          weightx = if (cell.resizable || cell.alignX == AlignX.CENTER || cell.alignX == AlignX.RIGHT) 1.0 else 0.0
          weighty = if (row.resizable) 1.0 else 0.0
          fill = when {
            cell.alignX == AlignX.FILL && cell.alignY == AlignY.FILL -> GridBagConstraints.BOTH
            cell.alignX == AlignX.FILL -> GridBagConstraints.HORIZONTAL
            cell.alignY == AlignY.FILL -> GridBagConstraints.VERTICAL
            else -> GridBagConstraints.NONE
          }
          anchor = ANCHORS[yIndex(cell.alignY) * 3 + xIndex(cell.alignX)]
          insets = Insets(0, if (x > 0) 6 else 0, row.gap + 2, 0)
        }
        claimedX = claimedX || constraints.weightx > 0
        claimedY = claimedY || constraints.weighty > 0
        result.add(cell.component, constraints)
      }
    }
    if (!claimedX) result.add(Box.createHorizontalGlue(), filler(columns, 0, 1.0, 0.0))
    if (!claimedY) result.add(Box.createVerticalGlue(), filler(0, rows.size, 0.0, 1.0))
    return result
  }
}

fun panel(init: Panel.() -> Unit): DialogPanel = Panel().apply(init).build()

private val ANCHORS = intArrayOf(
  GridBagConstraints.NORTHWEST, GridBagConstraints.NORTH, GridBagConstraints.NORTHEAST,
  GridBagConstraints.WEST, GridBagConstraints.CENTER, GridBagConstraints.EAST,
  GridBagConstraints.SOUTHWEST, GridBagConstraints.SOUTH, GridBagConstraints.SOUTHEAST)

private fun xIndex(align: AlignX) = when (align) {
  AlignX.CENTER -> 1
  AlignX.RIGHT -> 2
  else -> 0
}

private fun yIndex(align: AlignY) = when (align) {
  AlignY.CENTER -> 1
  AlignY.BOTTOM -> 2
  else -> 0
}

private fun filler(x: Int, y: Int, weightX: Double, weightY: Double) = GridBagConstraints().apply {
  gridx = x
  gridy = y
  weightx = weightX
  weighty = weightY
}

private fun htmlPane(text: String, comment: Boolean): JEditorPane = JEditorPane("text/html", text).apply {
  isEditable = false
  isOpaque = false
  border = null
  putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true)
  UIManager.getFont("Label.font")?.let { font = if (comment) it.deriveFont(it.size2D - 1) else it }
  if (comment) foreground = Color.GRAY
}
