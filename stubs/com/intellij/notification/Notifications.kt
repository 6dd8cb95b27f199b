// Stand-in for the IntelliJ Platform's notifications (com.intellij.notification): one line on System.out per notification, written from this project's callers.
package com.intellij.notification

import com.intellij.ide.plugins.Plugins
import com.intellij.openapi.diagnostic.Logger

enum class NotificationType { WARNING }

class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType)

interface Notifications {
  object Bus {
    private val groups: Set<String> by lazy { Plugins.extensions("notificationGroup").map { it.second.getAttribute("id") }.toSet() }

    @JvmStatic
    fun notify(notification: Notification) {
      if (notification.groupId !in groups) Logger.getInstance(Notifications::class.java).warn("Unknown notification group ${notification.groupId}")
      println("[${notification.groupId}] ${notification.type}: ${notification.title}: ${notification.content}")
    }
  }
}
