/*
 * Wraps a SeriesSettingsPanel as a no-argument function whose every call runs its settingsChanged.
 */
package com.intellij.bigdatatools.visualization.charts.settings

internal class SeriesSettingsChangedCallback(private val panel: SeriesSettingsPanel) : Function0<Unit> {
  override fun invoke() {
    panel.settingsChanged()
  }
}
