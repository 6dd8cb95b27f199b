/*
 * Looks up localized chart texts by key in the ChartMessagesBundle resource bundle, filling in the
 * given parameters.
 */
package com.intellij.bigdatatools.visualization.charts.utils

import com.intellij.DynamicBundle

object ChartMessagesBundle : DynamicBundle("messages.ChartMessagesBundle") {
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
