// Stand-in for the IntelliJ Platform's ShowSettingsUtilImpl (com.intellij.ide.actions): groups the plugin.xml applicationConfigurable providers, written from this project's callers.
package com.intellij.ide.actions

import com.intellij.ide.plugins.Plugins
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.options.ConfigurableProvider
import com.intellij.openapi.project.Project

object ShowSettingsUtilImpl {
  @JvmStatic
  fun getConfigurableGroups(project: Project?, withIdeSettings: Boolean): List<ConfigurableGroup> {
    val configurables = Plugins.extensions("applicationConfigurable").mapNotNull { (plugin, element) ->
      val provider = plugin.newInstance(element.getAttribute("provider")) as ConfigurableProvider
      if (provider.canCreateConfigurable()) provider.createConfigurable() else null
    }
    return listOf(ConfigurableGroup("Settings", configurables.toTypedArray()))
  }
}
