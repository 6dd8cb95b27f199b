/*
 * Adds a row showing an error message's first line as a comment and, when more lines follow, a
 * link opening the full text in an HTML balloon.
 */
package com.intellij.bigdatatools.visualization.charts.core

import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.openapi.ui.MessageType
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.dsl.builder.Panel
import javax.swing.JComponent

internal class PlotErrorReasonContent(
  private val message: String,
) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    panel.row {
      // Only the first line is shown inline; the full text is available via the details link
      val firstNewline = message.indexOf("\n")
      // E.g. "Bad column\nat row 3" shows "Bad column" inline and gets the link; text without a
      // newline is shown whole, with no link.
      val firstMessageLine = if (firstNewline != -1) message.substring(0, firstNewline) else message
      comment(ChartMessagesBundle.message("series.error.reason", firstMessageLine)).resizableColumn()
      if (firstNewline != -1) {
        // Newlines become <br> in the balloon so the message's line breaks survive HTML rendering.
        link(ChartMessagesBundle.message("series.error.details")) { event ->
          val balloon = JBPopupFactory.getInstance()
            .createHtmlTextBalloonBuilder("<html>" + message.replace("\n", "<br>") + "</html>", MessageType.INFO, null)
            .setShowCallout(true)
            .setHideOnAction(true)
            .setHideOnClickOutside(true)
            .createBalloon()
          balloon.showInCenterOf(event.source as JComponent)
        }
      }
    }
  }
}
