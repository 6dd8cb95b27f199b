/*
 * Provides a token-field element holding a link that asks the owning column list to show all of
 * its columns.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.ui.components.ActionLink
import java.awt.BorderLayout
import java.awt.Graphics

internal class TokenFieldElementActionMore(tokenField: TokenFieldColumnList) : TokenFieldElementAction() {
  init {
    val moreAction = ActionLink(ChartMessagesBundle.message("token.action.more")) {
      tokenField.showAllColumns()
    }
    add(moreAction, BorderLayout.CENTER)
  }

  /**
   * Paints nothing for the element itself; Swing still paints the link child.
   */
  override fun paintComponent(g: Graphics) = Unit
}
