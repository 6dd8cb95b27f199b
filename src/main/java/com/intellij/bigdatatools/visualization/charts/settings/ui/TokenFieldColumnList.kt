/*
 * Shows a row of column tokens that can be capped at tokensLimit, with an action token switching
 * between the capped and full views. showLessColumns rebuilds the row through addColumn while the
 * cap is active, so tokens stop at the cap and one "more" action is appended. showAllColumns lifts
 * the cap while rebuilding, restores it, and then appends a "less" link. Each added column is
 * registered as a drag source.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.ide.dnd.DnDManager
import java.awt.Dimension
import javax.swing.Icon

class TokenFieldColumnList(private val columns: List<Column<*>>? = null) : TokenField() {
  /**
   * Zero or a negative value means no cap; any positive value caps the number of column tokens.
   */
  var tokensLimit = 0

  init {
    // set real min height = DEFAULT_HEIGHT + border insets
    val insets = border.getBorderInsets(this)
    minimumSize = Dimension(minimumSize.width, DEFAULT_HEIGHT + insets.bottom + insets.top)
  }

  fun showLessColumns() {
    columns ?: return
    removeAll()
    // Example: with a limit of 3 and five columns, columns 0–2 become tokens, the fourth call
    // appends the more action, and the fifth finds it present and returns.
    columns.withIndex().forEach {
      addColumn(ColumnSettings(ColumnId(it.value.name, it.index)), TokenFieldElementColumn.getColumnTypeIcon(it.value))
    }
  }

  fun showAllColumns() {
    columns ?: return
    val tokensLimit = this.tokensLimit
    // The cap is lifted so addColumn's limit check passes for every column, and restored after the
    // loop.
    this.tokensLimit = 0
    removeAll()
    columns.withIndex().forEach {
      addColumn(ColumnSettings(ColumnId(it.value.name, it.index)), TokenFieldElementColumn.getColumnTypeIcon(it.value))
    }
    this.tokensLimit = tokensLimit
    // The less link is added after the loop because addColumn removes every action token before
    // adding a column.
    if (this.tokensLimit > 0 && columns.size >= this.tokensLimit) {
      add(TokenFieldElementActionLess(this))
    }
  }

  fun addColumn(columnSettings: ColumnSettings, icon: Icon? = null) {
    if (tokensLimit > 0 && components.filterIsInstance<TokenFieldElementColumn>().size >= this.tokensLimit) {
      if (components.filterIsInstance<TokenFieldElementActionMore>().isEmpty()) {
        add(TokenFieldElementActionMore(this))
        revalidate()
        repaint()
      }
      return
    }
    // Any action token is dropped so the new column becomes the last child.
    components.filterIsInstance<TokenFieldElementAction>().forEach {
      remove(it)
    }
    val column = TokenFieldElementColumn(ColumnModifierType.None, columnSettings, icon)
    // The lambda reads column.columnSettings when it is called, not at registration.
    DnDManager.getInstance().registerSource(
      TokenDnDSource { ColumnDragData(column, column.columnSettings) },
      column
    )
    add(column)
    revalidate()
    repaint()
  }
}
