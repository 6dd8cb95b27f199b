// Stand-in for the IntelliJ Platform's action system (com.intellij.openapi.actionSystem): plain Swing, written from this project's callers.
package com.intellij.openapi.actionSystem

import com.intellij.ide.CopyProvider
import com.intellij.ide.PasteProvider
import com.intellij.ide.plugins.PluginXml
import com.intellij.ide.plugins.Plugins
import com.intellij.ide.plugins.children
import com.intellij.openapi.actionSystem.impl.ActionToolbarImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import org.w3c.dom.Element
import java.util.concurrent.ConcurrentHashMap
import javax.swing.Icon
import javax.swing.JMenuItem
import javax.swing.JPopupMenu

enum class ActionUpdateThread { BGT, EDT }

interface RightAlignedToolbarAction

object ActionPlaces {
  @JvmStatic
  fun getPopupPlace(place: String): String = "popup@$place"
}

internal val SELECTED = Key<Boolean>("Presentation.selected")

class Presentation(var text: String? = null) {
  var description: String? = null
  var icon: Icon? = null
  var hoveredIcon: Icon? = null
  var isEnabled = true
  var isVisible = true
  private val clientProperties = HashMap<Key<*>, Any?>()

  fun setEnabledAndVisible(enabled: Boolean) {
    isEnabled = enabled
    isVisible = enabled
  }

  fun <T> putClientProperty(key: Key<T>, value: T?) {
    clientProperties[key] = value
  }

  @Suppress("UNCHECKED_CAST")
  fun <T> getClientProperty(key: Key<T>): T? = clientProperties[key] as T?

  fun clone(): Presentation = Presentation(text).also {
    it.description = description
    it.icon = icon
    it.hoveredIcon = hoveredIcon
    it.isEnabled = isEnabled
    it.isVisible = isVisible
    it.clientProperties.putAll(clientProperties)
  }
}

fun interface DataProvider {
  fun getData(dataId: String): Any?
}

fun interface DataContext {
  fun getData(dataId: String): Any?

  fun <T> getData(key: DataKey<T>): T? = key.getData(this)
}

class DataKey<T> private constructor(val name: String) {
  fun `is`(dataId: String): Boolean = name == dataId

  @Suppress("UNCHECKED_CAST")
  fun getData(dataContext: DataContext): T? = dataContext.getData(name) as T?

  companion object {
    private val keys = ConcurrentHashMap<String, DataKey<*>>()

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> create(name: String): DataKey<T> = keys.getOrPut(name) { DataKey<T>(name) } as DataKey<T>
  }
}

object CommonDataKeys {
  @JvmField
  val PROJECT: DataKey<Project> = DataKey.create("project")
}

object PlatformDataKeys {
  @JvmField
  val COPY_PROVIDER: DataKey<CopyProvider> = DataKey.create("copyProvider")

  @JvmField
  val PASTE_PROVIDER: DataKey<PasteProvider> = DataKey.create("pasteProvider")
}

class AnActionEvent(val dataContext: DataContext, val presentation: Presentation, val place: String) {
  val project: Project?
    get() = getData(CommonDataKeys.PROJECT)

  fun <T> getData(key: DataKey<T>): T? = dataContext.getData(key)
}

abstract class AnAction(text: String? = null, description: String? = null, icon: Icon? = null) {
  val templatePresentation = Presentation(text).also {
    it.description = description
    it.icon = icon
  }

  open fun update(e: AnActionEvent) {}

  abstract fun actionPerformed(e: AnActionEvent)

  open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
}

abstract class ToggleAction(text: String? = null, description: String? = null, icon: Icon? = null) : AnAction(text, description, icon) {
  abstract fun isSelected(e: AnActionEvent): Boolean

  abstract fun setSelected(e: AnActionEvent, state: Boolean)

  override fun actionPerformed(e: AnActionEvent) {
    val state = !isSelected(e)
    setSelected(e, state)
    e.presentation.putClientProperty(SELECTED, state)
  }

  override fun update(e: AnActionEvent) {
    e.presentation.putClientProperty(SELECTED, isSelected(e))
  }
}

abstract class ActionGroup(text: String? = null, description: String? = null, icon: Icon? = null) : AnAction(text, description, icon) {
  var isPopup = false

  abstract fun getChildren(e: AnActionEvent?): Array<AnAction>

  override fun actionPerformed(e: AnActionEvent) {}
}

open class DefaultActionGroup(text: String?, description: String?, icon: Icon?) : ActionGroup(text, description, icon) {
  private val children = mutableListOf<AnAction>()

  constructor() : this(null, null, null)

  constructor(actions: List<AnAction>) : this() {
    children += actions
  }

  fun add(action: AnAction) {
    children += action
  }

  override fun getChildren(e: AnActionEvent?): Array<AnAction> = children.toTypedArray()
}

// The menu of a popup group: each visible child as an item performing with the given data context
internal fun createActionPopupMenu(group: ActionGroup, dataContext: DataContext, place: String): JPopupMenu {
  val menu = JPopupMenu()
  for (child in group.getChildren(null)) {
    val presentation = child.templatePresentation.clone()
    child.update(AnActionEvent(dataContext, presentation, place))
    if (!presentation.isVisible) continue
    menu.add(JMenuItem(presentation.text, presentation.icon).apply {
      isEnabled = presentation.isEnabled
      toolTipText = presentation.description
      addActionListener { child.actionPerformed(AnActionEvent(dataContext, presentation, place)) }
    })
  }
  return menu
}

open class ActionManager {
  private val actions = LinkedHashMap<String, AnAction>()

  init {
    Plugins.all.forEach { plugin -> plugin.root.children("actions").forEach { register(plugin, it, null) } }
  }

  // <action id class> and <group id> (its children in order); texts from the plug-in's bundle
  private fun register(plugin: PluginXml, parent: Element, group: DefaultActionGroup?) {
    for (element in parent.children()) {
      val id = element.getAttribute("id")
      // Only action and group tags are read and icon attributes are ignored; the IntelliJ Platform
      // also handles separators, references, add-to-group and keyboard shortcuts.
      val action = when (element.tagName) {
        "action" -> plugin.newInstance(element.getAttribute("class")) as AnAction
        "group" -> DefaultActionGroup().also {
          it.isPopup = element.getAttribute("popup") == "true"
          register(plugin, element, it)
        }
        else -> continue
      }
      val presentation = action.templatePresentation
      presentation.text = element.getAttribute("text").ifEmpty { null } ?: plugin.message("${element.tagName}.$id.text") ?: presentation.text
      presentation.description = element.getAttribute("description").ifEmpty { null } ?: plugin.message("${element.tagName}.$id.description")
                                 ?: presentation.description
      // A repeated id silently replaces the earlier action in this stub; the IntelliJ Platform
      // reports a duplicate action id as an error.
      actions[id] = action
      group?.add(action)
    }
  }

  fun getAction(id: String): AnAction? = actions[id]

  open fun createActionToolbar(place: String, group: ActionGroup, horizontal: Boolean): ActionToolbar =
    ActionToolbarImpl(place, group, horizontal)

  companion object {
    @JvmStatic
    fun getInstance(): ActionManager = ApplicationManager.getApplication().getService(ActionManager::class.java)
  }
}
