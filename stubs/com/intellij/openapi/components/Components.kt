// Stand-in for the IntelliJ Platform's persistent components (com.intellij.openapi.components): state stays in memory, written from this project's callers.
package com.intellij.openapi.components

interface PersistentStateComponent<T> {
  fun getState(): T?
  fun loadState(state: T)
}

annotation class State(val name: String, val storages: Array<Storage> = [])

annotation class Storage(val value: String = "")
