// Stand-in for the IntelliJ Platform's ConfigurableVisitor (com.intellij.openapi.options.ex), written from this project's callers.
package com.intellij.openapi.options.ex

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.options.SearchableConfigurable

object ConfigurableVisitor {
  @JvmStatic
  fun findById(id: String, groups: List<ConfigurableGroup>): Configurable? =
    groups.flatMap { it.configurables.asList() }.firstOrNull { (it as? SearchableConfigurable)?.getId() == id }
}
