// Stand-in for the IntelliJ Platform's project and dumb-aware actions (com.intellij.openapi.project), written from this project's callers.
package com.intellij.openapi.project

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ToggleAction
import javax.swing.Icon

/**
 * Empty here, unlike the platform's Project, which declares members such as getName and
 * getBasePath.
 */
interface Project

abstract class DumbAwareAction(text: String? = null, description: String? = null, icon: Icon? = null) : AnAction(text, description, icon) {
  companion object {
    @JvmStatic
    fun create(text: String?, icon: Icon? = null, perform: (AnActionEvent) -> Unit): DumbAwareAction =
      object : DumbAwareAction(text, null, icon) {
        override fun actionPerformed(e: AnActionEvent) = perform(e)
      }
  }
}

abstract class DumbAwareToggleAction(text: String? = null, description: String? = null, icon: Icon? = null) : ToggleAction(text, description, icon)
