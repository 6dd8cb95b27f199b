/*
 * Decides whether the charts settings page exists at all. It does only when the plugin with id
 * com.intellij.bigdatatools.zeppelin is installed and enabled, or when the registry key
 * bdide.is.internal.features.available is true.
 */
package com.intellij.bigdatatools.visualization.charts.style

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.options.ConfigurableProvider
import com.intellij.openapi.util.registry.Registry

class ChartsConfigurableProvider: ConfigurableProvider() {
  override fun createConfigurable(): ChartsConfigurable = ChartsConfigurable()

  override fun canCreateConfigurable(): Boolean {
    return isPluginExistsAndEnabled("com.intellij.bigdatatools.zeppelin") || isInternalFeaturesAvailable()
  }

  private fun isPluginExistsAndEnabled(id: String): Boolean {
    // An unknown id, or a plugin the manager cannot find, gives null and therefore false.
    return PluginId.findId(id)?.let(PluginManagerCore::getPlugin)?.isEnabled ?: false
  }

  private fun isInternalFeaturesAvailable(): Boolean {
    return Registry.`is`("bdide.is.internal.features.available", false)
  }
}
