// Stand-in for the IntelliJ Platform's popups and balloons (com.intellij.openapi.ui.popup): JPopupMenu, written from this project's callers.
package com.intellij.openapi.ui.popup

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.createActionPopupMenu
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.ui.MessageType
import java.awt.Component
import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPopupMenu
import javax.swing.event.HyperlinkListener

class ListPopup internal constructor(private val menu: JPopupMenu) {
  fun showUnderneathOf(component: Component) = menu.show(component, 0, component.height)
}

class Balloon internal constructor(private val html: String) {
  fun showInCenterOf(component: JComponent) {
    val popup = JPopupMenu().apply { add(JLabel(html).apply { border = BorderFactory.createEmptyBorder(8, 8, 8, 8) }) }
    val size = popup.preferredSize
    popup.show(component, (component.width - size.width) / 2, (component.height - size.height) / 2)
  }
}

class BalloonBuilder internal constructor(private val html: String) {
  /**
   * These three settings are accepted and ignored, and the balloon is a plain popup menu with no
   * callout.
   */
  fun setShowCallout(showCallout: Boolean): BalloonBuilder = this

  fun setHideOnAction(hide: Boolean): BalloonBuilder = this

  fun setHideOnClickOutside(hide: Boolean): BalloonBuilder = this

  fun createBalloon(): Balloon = Balloon(html)
}

open class JBPopupFactory {
  enum class ActionSelectionAid { SPEEDSEARCH }

  /**
   * The title, the selection aid and showDisabledActions are ignored here.
   */
  open fun createActionGroupPopup(title: String?, actionGroup: ActionGroup, dataContext: DataContext, selectionAid: ActionSelectionAid?,
                                  showDisabledActions: Boolean, actionPlace: String?): ListPopup =
    ListPopup(createActionPopupMenu(actionGroup, dataContext, actionPlace ?: "popup"))

  open fun createHtmlTextBalloonBuilder(htmlContent: String, messageType: MessageType?, listener: HyperlinkListener?): BalloonBuilder =
    BalloonBuilder(htmlContent)

  companion object {
    @JvmStatic
    fun getInstance(): JBPopupFactory = ApplicationManager.getApplication().getService(JBPopupFactory::class.java)
  }
}
