// Stand-in for the IntelliJ Platform's editor colour scheme (com.intellij.openapi.editor.colors): a fixed light scheme, written from this project's callers.
package com.intellij.openapi.editor.colors

import com.intellij.openapi.application.ApplicationManager
import java.awt.Color

class EditorColorsScheme {
  val defaultBackground: Color = Color.WHITE
  val editorFontSize: Int = 13
}

open class EditorColorsManager {
  val globalScheme = EditorColorsScheme()

  companion object {
    @JvmStatic
    fun getInstance(): EditorColorsManager = ApplicationManager.getApplication().getService(EditorColorsManager::class.java)
  }
}
