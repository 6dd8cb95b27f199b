// Stand-in for the IntelliJ Platform's Disposable (com.intellij.openapi), written from this project's callers.
package com.intellij.openapi

fun interface Disposable {
  fun dispose()
}
