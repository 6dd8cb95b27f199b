// Stand-in for the IntelliJ Platform's PluginId (com.intellij.openapi.extensions): knows only the plug-ins whose plugin.xml is on the classpath, written from this project's callers.
package com.intellij.openapi.extensions

import com.intellij.ide.plugins.Plugins
import java.util.concurrent.ConcurrentHashMap

class PluginId private constructor(val idString: String) {
  override fun toString(): String = idString

  companion object {
    private val ids = ConcurrentHashMap<String, PluginId>()

    @JvmStatic
    fun findId(id: String): PluginId? =
      if (Plugins.all.any { it.id == id }) ids.getOrPut(id) { PluginId(id) } else null
  }
}
