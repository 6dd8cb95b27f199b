// Stand-in for the IntelliJ Platform's EdtExecutorService (com.intellij.util.concurrency): scheduled tasks run on the EDT, written from this project's callers.
package com.intellij.util.concurrency

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

private class EdtScheduledExecutor : ScheduledThreadPoolExecutor(1, { Thread(it, "EdtScheduler").apply { isDaemon = true } }) {
  override fun schedule(command: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
    super.schedule(Runnable { SwingUtilities.invokeLater(command) }, delay, unit)
}

object EdtExecutorService {
  private val instance: ScheduledExecutorService by lazy { EdtScheduledExecutor() }

  @JvmStatic
  fun getScheduledExecutorInstance(): ScheduledExecutorService = instance
}
