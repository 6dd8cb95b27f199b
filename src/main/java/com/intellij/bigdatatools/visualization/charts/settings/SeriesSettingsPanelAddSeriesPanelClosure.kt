package com.intellij.bigdatatools.visualization.charts.settings

internal class SeriesSettingsPanelAddSeriesPanelClosure(private val panel: SeriesSettingsPanel) : Function0<Unit> {
  override fun invoke() {
    panel.settingsChanged()
  }
}
