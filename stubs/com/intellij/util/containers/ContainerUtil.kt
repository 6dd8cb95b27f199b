// Stand-in for the IntelliJ Platform's collection helpers (com.intellij.util.containers), written from this project's callers.
package com.intellij.util.containers

fun <T : Any> MutableCollection<T>.addIfNotNull(element: T?) {
  if (element != null) add(element)
}
