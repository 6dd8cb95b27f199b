// Stand-in for the IntelliJ Platform's plug-in loading (com.intellij.ide.plugins): reads META-INF/plugin.xml from the classpath as the IDE does, written from this project's callers.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import org.w3c.dom.Element
import java.util.Locale
import java.util.ResourceBundle
import javax.xml.parsers.DocumentBuilderFactory

internal class PluginXml(val root: Element, val loader: ClassLoader) {
  val id: String = root.child("id")?.textContent?.trim().orEmpty()
  val name: String = root.child("name")?.textContent?.trim() ?: id

  private val bundle: ResourceBundle? by lazy {
    root.child("resource-bundle")?.textContent?.trim()?.let {
      runCatching { ResourceBundle.getBundle(it, Locale.getDefault(), loader) }.getOrNull()
    }
  }

  fun message(key: String): String? = bundle?.takeIf { it.containsKey(key) }?.getString(key)

  fun newInstance(className: String): Any =
    loader.loadClass(className).getDeclaredConstructor().apply { isAccessible = true }.newInstance()
}

internal object Plugins {
  val all: List<PluginXml> by lazy {
    val loader = Plugins::class.java.classLoader
    loader.getResources("META-INF/plugin.xml").toList().map { url ->
      url.openStream().use { PluginXml(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it).documentElement, loader) }
    }
  }

  fun extensions(tag: String): List<Pair<PluginXml, Element>> =
    all.flatMap { p -> p.root.children("extensions").flatMap { it.children(tag) }.map { p to it } }
}

internal fun Element.children(tag: String? = null): List<Element> =
  (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>().filter { tag == null || it.tagName == tag }

internal fun Element.child(tag: String): Element? = children(tag).firstOrNull()

class IdeaPluginDescriptor(val pluginId: PluginId, val name: String) {
  // Always true in this stub, whereas the IntelliJ Platform reports whether the plug-in is
  // actually enabled.
  val isEnabled: Boolean
    get() = true
}

object PluginManagerCore {
  @JvmStatic
  fun getPlugin(id: PluginId?): IdeaPluginDescriptor? =
    Plugins.all.firstOrNull { it.id == id?.idString }?.let { IdeaPluginDescriptor(id!!, it.name) }
}
