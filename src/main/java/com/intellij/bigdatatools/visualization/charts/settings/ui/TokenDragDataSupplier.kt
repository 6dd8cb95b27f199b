/*
 * Builds drag data from a column token and its current settings on each call.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

internal class TokenDragDataSupplier(private val column: TokenFieldElementColumn) : Function0<ColumnDragData> {
    override fun invoke(): ColumnDragData = ColumnDragData(column, column.columnSettings)
}
