/*
 * The three broad kinds of modifier: none, grouping and aggregation.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

enum class ColumnModifierType {
  None, Grouping, Aggregation
}
