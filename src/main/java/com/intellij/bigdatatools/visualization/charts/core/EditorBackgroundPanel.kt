/*
 * Panel that repaints its background with the global editor scheme's default background whenever
 * Swing refreshes its UI.
 */
package com.intellij.bigdatatools.visualization.charts.core

import com.intellij.openapi.editor.colors.EditorColorsManager
import java.awt.BorderLayout
import javax.swing.JPanel

class EditorBackgroundPanel(layout: BorderLayout) : JPanel(layout) {
  override fun updateUI() {
    super.updateUI()
    background = EditorColorsManager.getInstance().globalScheme.defaultBackground
  }
}
