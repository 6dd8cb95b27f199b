// Stand-in for the IntelliJ Platform's virtual files (com.intellij.openapi.vfs), written from this project's callers.
package com.intellij.openapi.vfs

import java.io.File

abstract class VirtualFile {
  abstract val path: String
}

class VirtualFileWrapper(val file: File)
