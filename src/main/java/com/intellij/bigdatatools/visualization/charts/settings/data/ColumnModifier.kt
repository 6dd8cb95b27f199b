/*
 * Lists the per-column modifiers offered for charts, each with a title from the message bundle.
 * Group and GroupAndSort group rows, None leaves the column as is, and every other constant
 * aggregates. The companion get maps a displayed title back to its constant.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle

enum class ColumnModifier(val title: String) {
  None(""),
  Group(ChartMessagesBundle.message("columnModifier.group")),
  GroupAndSort(ChartMessagesBundle.message("columnModifier.groupAndSort")),
  Min(ChartMessagesBundle.message("columnModifier.min")),
  Max(ChartMessagesBundle.message("columnModifier.max")),
  Mean(ChartMessagesBundle.message("columnModifier.mean")),
  Median(ChartMessagesBundle.message("columnModifier.median")),
  Std(ChartMessagesBundle.message("columnModifier.std")),
  Var(ChartMessagesBundle.message("columnModifier.var")),
  Mad(ChartMessagesBundle.message("columnModifier.mad")),
  First(ChartMessagesBundle.message("columnModifier.first")),
  Last(ChartMessagesBundle.message("columnModifier.last")),
  Sum(ChartMessagesBundle.message("columnModifier.sum")),
  Prod(ChartMessagesBundle.message("columnModifier.prod")),
  Count(ChartMessagesBundle.message("columnModifier.count"));

  val isGrouping: Boolean
    get() = this == Group || this == GroupAndSort

  val isAggregating: Boolean
    get() = when (this) {
      None -> false
      Group -> false
      GroupAndSort -> false
      else -> true
    }

  /**
   * Only Count is treated as yielding a numeric column.
   */
  fun producesNumericColumn(): Boolean = when (this) {
    Count -> true
    else -> false
  }

  companion object {
    /**
     * Matches on the bundle title, not on the enum name. Null, blank or unmatched titles all give
     * None, so a title from a different locale falls back to None.
     */
    fun get(title: String?): ColumnModifier {
      return when {
        title.isNullOrBlank() -> None
        else -> values().firstOrNull { it.title == title } ?: None
      }
    }
  }
}
