// Stand-in for the IntelliJ Platform's file saver (com.intellij.openapi.fileChooser): a JFileChooser save dialog, written from this project's callers.
package com.intellij.openapi.fileChooser

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWrapper
import java.awt.GraphicsEnvironment
import java.awt.KeyboardFocusManager
import java.io.File
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter

class FileSaverDescriptor(val title: String, val description: String, vararg extensions: String) {
  val extensions: List<String> = extensions.toList()
}

fun interface FileSaverDialog {
  fun save(baseDir: VirtualFile?, filename: String?): VirtualFileWrapper?
}

open class FileChooserFactory {
  /**
   * The project argument is ignored here, while the platform uses it to parent the save dialog.
   */
  open fun createSaveFileDialog(descriptor: FileSaverDescriptor, project: Project?): FileSaverDialog = FileSaverDialog { baseDir, filename ->
    if (GraphicsEnvironment.isHeadless()) return@FileSaverDialog null
    val chooser = JFileChooser(baseDir?.path).apply {
      dialogTitle = descriptor.title
      val extensions = descriptor.extensions.toTypedArray()
      if (extensions.isNotEmpty()) fileFilter = FileNameExtensionFilter(descriptor.description.ifEmpty { extensions.joinToString() }, *extensions)
      if (filename != null) selectedFile = File(currentDirectory, filename)
    }
    val owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow
    if (chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) VirtualFileWrapper(chooser.selectedFile) else null
  }

  companion object {
    @JvmStatic
    fun getInstance(): FileChooserFactory = ApplicationManager.getApplication().getService(FileChooserFactory::class.java)
  }
}
