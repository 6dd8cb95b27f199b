/*
 * Looks up localized messages by key in the messages.DataframeMessagesBundle bundle, filling in
 * params.
 */
package com.intellij.bigdatatools.visualization.dataframe.utils

import com.intellij.DynamicBundle

private const val BUNDLE = "messages.DataframeMessagesBundle"

object DataframeMessagesBundle : DynamicBundle(BUNDLE) {
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
