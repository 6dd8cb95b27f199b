/*
 * An action token holding a link that rebuilds its list in the capped view; painting is
 * suppressed, so no rounded background shows.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.ui.components.ActionLink
import java.awt.BorderLayout
import java.awt.Graphics

class TokenFieldElementActionLess(tokenField: TokenFieldColumnList) : TokenFieldElementAction() {

  init {
    val link = ActionLink(ChartMessagesBundle.message("token.action.less")) {
      tokenField.showLessColumns()
    }
    add(link, BorderLayout.CENTER)
  }

  override fun paintComponent(g: Graphics) {
    // nothing
  }
}
