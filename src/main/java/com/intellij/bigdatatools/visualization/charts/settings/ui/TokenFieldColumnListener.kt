/*
 * Callbacks for token additions, removals and changes in a TokenFieldColumn; removals receive the
 * base element type.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

interface TokenFieldColumnListener {
  fun onAdd(field: TokenFieldColumn, token: TokenFieldElementColumn)
  fun onRemove(field: TokenFieldColumn, token: TokenFieldElement)
  fun onChange(field: TokenFieldColumn, token: TokenFieldElementColumn)
}
