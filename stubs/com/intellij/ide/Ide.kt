// Stand-in for the IntelliJ Platform's data context and copy/paste providers (com.intellij.ide): plain Swing, written from this project's callers.
package com.intellij.ide

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.application.ApplicationManager
import java.awt.Component
import javax.swing.JComponent

interface CopyProvider {
  fun performCopy(dataContext: DataContext)
  fun isCopyEnabled(dataContext: DataContext): Boolean
  fun isCopyVisible(dataContext: DataContext): Boolean
  fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
}

interface PasteProvider {
  fun performPaste(dataContext: DataContext)
  fun isPastePossible(dataContext: DataContext): Boolean
  fun isPasteEnabled(dataContext: DataContext): Boolean
  fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
}

open class DataManager {
  // Asks the component and then each parent: the component itself when it is a DataProvider, then the providers registered on it
  open fun getDataContext(component: Component?): DataContext = DataContext { dataId ->
    var c = component
    while (c != null) {
      if (c is DataProvider) c.getData(dataId)?.let { return@DataContext it }
      providers(c)?.forEach { provider -> provider.getData(dataId)?.let { return@DataContext it } }
      c = c.parent
    }
    null
  }

  companion object {
    private const val PROVIDERS = "DataManager.providers"

    @JvmStatic
    fun getInstance(): DataManager = ApplicationManager.getApplication().getService(DataManager::class.java)

    @JvmStatic
    fun registerDataProvider(component: JComponent, provider: DataProvider) {
      val list = providers(component) ?: mutableListOf<DataProvider>().also { component.putClientProperty(PROVIDERS, it) }
      list += provider
    }

    @Suppress("UNCHECKED_CAST")
    private fun providers(c: Component): MutableList<DataProvider>? = (c as? JComponent)?.getClientProperty(PROVIDERS) as? MutableList<DataProvider>
  }
}
