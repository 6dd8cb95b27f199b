/*
 * A field of column tokens, filled by addColumn or by drops, that keeps one action element last:
 * the add element while it is empty and the plus element once it holds tokens. Adds and removals
 * both pass through fieldChanged, which swaps that element, lays the field out again and
 * revalidates its validator; only then do listeners hear onAdd or onRemove. Removals are caught by
 * a container listener, so any path that takes a token out still updates the field. A token change
 * reaches tokenChanged through the token's onChange, which revalidates before listeners hear
 * onChange.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.statistics.ChartsUsagesCollector
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.ide.dnd.DnDEvent
import com.intellij.ide.dnd.DnDManager
import com.intellij.ide.dnd.DnDTarget
import com.intellij.openapi.ui.ComponentValidator
import java.awt.event.ContainerAdapter
import java.awt.event.ContainerEvent

class TokenFieldColumn(private val columns: List<Column<*>>) : TokenField(), DnDTarget {
  private val listeners = mutableListOf<TokenFieldColumnListener>()

  // An empty field offers the "Add" link, a filled one the compact plus button
  private val addElement = TokenFieldElementActionAdd(this, columns)
  private val plusElement = TokenFieldElementActionPlus(this, columns)

  /**
   * Setting it rewrites the type of every current token; addColumn gives it to each token added
   * later.
   */
  var type: ColumnModifierType = ColumnModifierType.None
    set(value) {
      field = value
      tokens.forEach { it.type = value }
    }

  /**
   * Registration changes only when the value really changes, so setting true twice does not
   * register the field twice. The field is both the target and the component it is registered for.
   */
  var acceptDrops: Boolean = false
    set(value) {
      if (field == value) return
      field = value
      if (value) DnDManager.getInstance().registerTarget(this, this) else DnDManager.getInstance().unregisterTarget(this, this)
    }

  /**
   * When true, addColumn first removes every token, so after each add the field holds only the new
   * one.
   */
  var isSingleToken: Boolean = false

  /**
   * Read from the child components on each access, so it leaves out the action elements and
   * reflects removals made from anywhere.
   */
  private val tokens: List<TokenFieldElementColumn>
    get() = components.filterIsInstance<TokenFieldElementColumn>()

  init {
    // A new field has no tokens, so it starts with the add element.
    add(addElement)
    addContainerListener(object : ContainerAdapter() {
      override fun componentRemoved(e: ContainerEvent) {
        // Only column tokens count here. When fieldChanged removes the add or plus element, this
        // listener returns at once instead of calling fieldChanged again.
        val token = e.child as? TokenFieldElementColumn ?: return
        fieldChanged()
        listeners.forEach { it.onRemove(this@TokenFieldColumn, token) }
      }
    })
  }

  fun addListener(listener: TokenFieldColumnListener) {
    listeners.add(listener)
  }

  fun addColumn(columnSettings: ColumnSettings) {
    // Each removal fires the container listener, so listeners hear onRemove for the old token
    // before onAdd for the new one.
    if (isSingleToken) tokens.forEach { remove(it) }
    // The icon is looked up by the column index in the settings. An index outside columns gives no
    // icon instead of an exception.
    val icon = columns.getOrNull(columnSettings.columnId.index)?.let { TokenFieldElementColumn.getColumnTypeIcon(it) }
    val token = TokenFieldElementColumn(type, columnSettings, icon).apply {
      closeable = true
      onChange = TokenChangedCallback(this@TokenFieldColumn)
    }
    // Makes the token itself a drag source, which is how a token can be dragged into another
    // field.
    DnDManager.getInstance().registerSource(TokenDnDSource(TokenDragDataSupplier(token)), token)
    // the add element stays last
    add(token, componentCount - 1)
    // With the first token, this swaps the add element for the plus element.
    fieldChanged()
    listeners.forEach { it.onAdd(this, token) }
  }

  /**
   * Reached through a token's onChange. The field's validator runs before listeners hear of the
   * change.
   */
  fun tokenChanged(token: TokenFieldElementColumn) {
    ComponentValidator.getInstance(this).ifPresent(RevalidateComponentValidator)
    listeners.forEach { it.onChange(this, token) }
  }

  /**
   * In display order; empty when the field has no tokens.
   */
  fun getColumnSettings(): List<ColumnSettings> = tokens.map { it.columnSettings }

  fun firstColumnSetting(): ColumnSettings? = tokens.firstOrNull()?.columnSettings

  override fun update(event: DnDEvent): Boolean {
    val data = event.attachedObject as? ColumnDragData
    // A drop fits only column drag data whose dragged component is not already a child of this
    // field, so a token dragged onto its own field is refused.
    event.isDropPossible = data != null && data.column.parent !== this
    return event.isDropPossible
  }

  override fun drop(event: DnDEvent) {
    // Repeats the checks from update, since drop gets the event on its own. An accepted drop is
    // counted in the usage statistics.
    val data = event.attachedObject as? ColumnDragData ?: return
    if (data.column.parent === this) return
    addColumn(data.settings)
    ChartsUsagesCollector.columnAdded.log()
  }

  /**
   * Removing both action elements and appending the right one leaves exactly one of them, placed
   * after all tokens. revalidate and repaint then apply the new layout before the validator runs.
   */
  private fun fieldChanged() {
    remove(addElement)
    remove(plusElement)
    add(if (tokens.isEmpty()) addElement else plusElement)
    revalidate()
    repaint()
    ComponentValidator.getInstance(this).ifPresent(RevalidateComponentValidator)
  }
}
