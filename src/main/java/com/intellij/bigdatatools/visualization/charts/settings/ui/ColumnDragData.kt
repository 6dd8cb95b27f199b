/*
 * Pairs a dragged column token with the column settings it carries.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings

class ColumnDragData(val column: TokenFieldElementColumn, val settings: ColumnSettings)
