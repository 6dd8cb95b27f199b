// Stand-in for the IntelliJ Platform's CopyPasteManager (com.intellij.openapi.ide) and its Copy/Paste shortcuts: memory mirrored to the system clipboard, written from this project's callers.
package com.intellij.openapi.ide

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.application.ApplicationManager
import java.awt.GraphicsEnvironment
import java.awt.KeyEventDispatcher
import java.awt.KeyboardFocusManager
import java.awt.Toolkit
import java.awt.datatransfer.Clipboard
import java.awt.datatransfer.Transferable
import java.awt.event.KeyEvent

open class CopyPasteManager {
  private var stored: Transferable? = null

  open fun setContents(content: Transferable) {
    stored = content
    clipboard()?.let { runCatching { it.setContents(content, null) } }
  }

  open val contents: Transferable?
    get() = clipboard()?.let { runCatching { it.getContents(null) }.getOrNull() } ?: stored

  private fun clipboard(): Clipboard? =
    if (GraphicsEnvironment.isHeadless()) null else runCatching { Toolkit.getDefaultToolkit().systemClipboard }.getOrNull()

  companion object {
    @JvmStatic
    fun getInstance(): CopyPasteManager = ApplicationManager.getApplication().getService(CopyPasteManager::class.java)
  }
}

// The IDE's Copy and Paste actions: Ctrl/Cmd+C and Ctrl/Cmd+V go to the providers of the focused component's data context
internal fun installCopyPasteShortcuts() {
  KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(KeyEventDispatcher { e ->
    if (e.id != KeyEvent.KEY_PRESSED || !(e.isControlDown || e.isMetaDown)) return@KeyEventDispatcher false
    val context = DataManager.getInstance().getDataContext(e.component)
    val handled = when (e.keyCode) {
      KeyEvent.VK_C -> context.getData(PlatformDataKeys.COPY_PROVIDER)?.takeIf { it.isCopyEnabled(context) }?.performCopy(context)
      KeyEvent.VK_V -> context.getData(PlatformDataKeys.PASTE_PROVIDER)?.takeIf { it.isPasteEnabled(context) }?.performPaste(context)
      else -> null
    } != null
    if (handled) e.consume()
    handled
  })
}
