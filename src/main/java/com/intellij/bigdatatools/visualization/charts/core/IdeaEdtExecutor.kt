/*
 * Function object that runs a given action later on the IDE application's event dispatch thread.
 */
package com.intellij.bigdatatools.visualization.charts.core

import com.intellij.openapi.application.ApplicationManager

internal object IdeaEdtExecutor : (() -> Unit) -> Unit {
  override fun invoke(action: () -> Unit) {
    ApplicationManager.getApplication().invokeLater(action)
  }
}
