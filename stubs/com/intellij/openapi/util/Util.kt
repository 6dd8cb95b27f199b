// Stand-in for the IntelliJ Platform's utilities (com.intellij.openapi.util): Disposer tree, Key, SystemInfo, written from this project's callers.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable
import java.util.IdentityHashMap

object Disposer {
  private val children = IdentityHashMap<Disposable, MutableList<Disposable>>()
  private val parents = IdentityHashMap<Disposable, Disposable>()

  @JvmStatic
  @Synchronized
  fun register(parent: Disposable, child: Disposable) {
    parents.remove(child)?.let { children[it]?.remove(child) }
    children.getOrPut(parent) { mutableListOf() } += child
    parents[child] = parent
  }

  // Children go first, the last registered first, then the disposable itself
  @JvmStatic
  fun dispose(disposable: Disposable) {
    val kids = synchronized(this) {
      parents.remove(disposable)?.let { children[it]?.remove(disposable) }
      children.remove(disposable)
    }
    kids?.asReversed()?.forEach { dispose(it) }
    disposable.dispose()
  }
}

open class Key<T>(private val name: String) {
  override fun toString(): String = name

  companion object {
    @JvmStatic
    fun <T> create(name: String): Key<T> = Key(name)
  }
}

object SystemInfo {
  @JvmField
  val isMac: Boolean = System.getProperty("os.name").orEmpty().lowercase().startsWith("mac")
}

class InvalidDataException(message: String) : Exception(message)
