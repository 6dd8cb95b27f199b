// Stand-in for the IntelliJ Platform's settings pages (com.intellij.openapi.options), written from this project's callers.
package com.intellij.openapi.options

import javax.swing.JComponent

interface Configurable {
  fun getDisplayName(): String
  fun createComponent(): JComponent?
  fun isModified(): Boolean
  fun apply()
  fun reset() {}
  fun disposeUIResources() {}
}

interface SearchableConfigurable : Configurable {
  fun getId(): String
}

abstract class ConfigurableProvider {
  abstract fun createConfigurable(): Configurable?

  open fun canCreateConfigurable(): Boolean = true
}

class ConfigurableGroup(val displayName: String, val configurables: Array<Configurable>)
