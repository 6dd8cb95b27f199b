/*
 * Row builder that adds the localized axes comment to the UI DSL row it is given.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.ui.dsl.builder.Row

internal object AxesCommentRowContent : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.comment(ChartMessagesBundle.message("configuration.axes.comment"))
  }
}
