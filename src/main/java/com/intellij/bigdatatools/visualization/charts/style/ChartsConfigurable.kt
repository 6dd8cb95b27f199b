/*
 * Backs the charts settings page by building the editing panel lazily from the stored default
 * ChartConfig. apply copies the panel's config, stores it in ChartsConfig, pushes it into
 * ChartStyle and sets it as the panel's originalChartsConfig. disposeUIResources drops the panel,
 * so the next createComponent builds a new one from whatever was last stored.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.openapi.options.SearchableConfigurable
import javax.swing.JComponent

class ChartsConfigurable : SearchableConfigurable {
  private var configurationPanel: ChartsConfigurationPanel? = null

  companion object {
    const val ID = "Settings.Inlays.Charts"
  }

  override fun reset() {
    configurationPanel?.reset()
  }

  override fun apply() {
    val panel = configurationPanel ?: return
    // The copy is what gets stored, applied and kept as the baseline; the panel's own chartConfig
    // is not handed over itself.
    val settings = panel.chartConfig.copy()

    ChartsConfig.getInstance().putSettings(settings)
    ChartStyle.instance.loadFromSettings(settings)
    panel.originalChartsConfig = settings
  }

  override fun createComponent(): JComponent {
    if (configurationPanel == null) {
      configurationPanel = ChartsConfigurationPanel(ChartsConfig.getInstance().getSettings())
    }
    return configurationPanel!!.panel
  }

  override fun getDisplayName(): String = ChartMessagesBundle.message("configurable.displayName")

  override fun getId(): String = ID

  /**
   * Before createComponent, or after disposal, there is no panel, so the page reports no changes.
   */
  override fun isModified(): Boolean = configurationPanel?.isModified() ?: false

  override fun disposeUIResources() {
    configurationPanel = null
  }
}
