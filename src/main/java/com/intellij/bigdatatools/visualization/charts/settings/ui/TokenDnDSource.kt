/*
 * Lets any drag start, and builds its payload only when dragging begins, by calling the supplied
 * function at that moment.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.ide.dnd.DnDAction
import com.intellij.ide.dnd.DnDDragStartBean
import com.intellij.ide.dnd.DnDSource
import java.awt.Point

class TokenDnDSource(private val dragData: () -> ColumnDragData) : DnDSource {
  override fun canStartDragging(action: DnDAction, dragOrigin: Point): Boolean = true

  override fun startDragging(action: DnDAction, dragOrigin: Point): DnDDragStartBean = DnDDragStartBean(dragData())
}
