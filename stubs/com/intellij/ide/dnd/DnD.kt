// Stand-in for the IntelliJ Platform's drag and drop (com.intellij.ide.dnd): java.awt.dnd with a JVM-local flavor, written from this project's callers.
package com.intellij.ide.dnd

import com.intellij.openapi.application.ApplicationManager
import java.awt.GraphicsEnvironment
import java.awt.Point
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.dnd.DnDConstants
import java.awt.dnd.DragGestureEvent
import java.awt.dnd.DragGestureRecognizer
import java.awt.dnd.DragSource
import java.awt.dnd.DragSourceAdapter
import java.awt.dnd.DragSourceDropEvent
import java.awt.dnd.DropTarget
import java.awt.dnd.DropTargetAdapter
import java.awt.dnd.DropTargetDragEvent
import java.awt.dnd.DropTargetDropEvent
import java.util.WeakHashMap
import javax.swing.JComponent

enum class DnDAction { ADD, COPY, MOVE, LINK }

class DnDDragStartBean(val attachedObject: Any)

interface DnDSource {
  fun canStartDragging(action: DnDAction, dragOrigin: Point): Boolean
  fun startDragging(action: DnDAction, dragOrigin: Point): DnDDragStartBean
}

interface DnDTarget {
  fun update(event: DnDEvent): Boolean
  fun drop(event: DnDEvent)
}

interface DnDEvent {
  val attachedObject: Any?
  var isDropPossible: Boolean
}

private class DnDEventImpl(override val attachedObject: Any?) : DnDEvent {
  override var isDropPossible = false
}

private val LOCAL_FLAVOR = DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.Object")

private class LocalTransferable(private val data: Any) : Transferable {
  override fun getTransferDataFlavors() = arrayOf(LOCAL_FLAVOR)
  override fun isDataFlavorSupported(flavor: DataFlavor) = flavor == LOCAL_FLAVOR
  override fun getTransferData(flavor: DataFlavor): Any = data
}

open class DnDManager {
  private val sources = WeakHashMap<JComponent, Pair<DnDSource, DragGestureRecognizer?>>()
  private val targets = WeakHashMap<JComponent, DnDTarget>()
  private var dragged: Any? = null
  private val headless = GraphicsEnvironment.isHeadless()

  fun registerSource(source: DnDSource, component: JComponent) {
    val recognizer = if (headless) null
    else DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component, DnDConstants.ACTION_COPY_OR_MOVE) {
      startDrag(source, it)
    }
    sources[component] = source to recognizer
  }

  fun unregisterSource(source: DnDSource, component: JComponent) {
    if (sources[component]?.first !== source) return
    sources.remove(component)?.second?.component = null
  }

  fun registerTarget(target: DnDTarget, component: JComponent) {
    targets[component] = target
    if (headless) return
    DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, object : DropTargetAdapter() {
      override fun dragEnter(e: DropTargetDragEvent) = dragOver(e)

      override fun dragOver(e: DropTargetDragEvent) {
        val event = DnDEventImpl(dragged)
        target.update(event)
        if (event.isDropPossible) e.acceptDrag(e.dropAction) else e.rejectDrag()
      }

      override fun drop(e: DropTargetDropEvent) {
        val event = DnDEventImpl(dragged)
        target.update(event)
        if (!event.isDropPossible) return e.rejectDrop()
        e.acceptDrop(e.dropAction)
        target.drop(event)
        e.dropComplete(true)
      }
    })
  }

  fun unregisterTarget(target: DnDTarget, component: JComponent) {
    if (targets[component] !== target) return
    targets.remove(component)
    if (!headless) component.dropTarget = null
  }

  private fun startDrag(source: DnDSource, e: DragGestureEvent) {
    // Every drag starts as DnDAction.MOVE in this stub whatever the gesture, whereas the IntelliJ
    // Platform derives the action, such as copy, from the drag gesture.
    if (!source.canStartDragging(DnDAction.MOVE, e.dragOrigin)) return
    val data = source.startDragging(DnDAction.MOVE, e.dragOrigin).attachedObject
    dragged = data
    e.startDrag(null, LocalTransferable(data), object : DragSourceAdapter() {
      override fun dragDropEnd(dsde: DragSourceDropEvent) {
        dragged = null
      }
    })
  }

  companion object {
    @JvmStatic
    fun getInstance(): DnDManager = ApplicationManager.getApplication().getService(DnDManager::class.java)
  }
}
