// Stand-in for the IntelliJ Platform's Application (com.intellij.openapi.application): EDT, a pooled executor and the plugin.xml application services, written from this project's callers.
package com.intellij.openapi.application

import com.intellij.ide.plugins.Plugins
import com.intellij.openapi.Disposable
import com.intellij.openapi.ide.installCopyPasteShortcuts
import com.intellij.openapi.util.Disposer
import java.awt.GraphicsEnvironment
import java.util.concurrent.Executors
import java.util.concurrent.Future
import javax.swing.SwingUtilities

class Application internal constructor() {
  private val services = HashMap<Class<*>, Any>()
  private val pool = Executors.newCachedThreadPool { Thread(it, "ApplicationPool").apply { isDaemon = true } }

  /**
   * Fixed at false here, as is isUnitTestMode below; the platform reports a disposed application
   * after shutdown and unit-test mode while tests run.
   */
  val isDisposed: Boolean
    get() = false

  val isUnitTestMode: Boolean
    get() = false

  init {
    if (!GraphicsEnvironment.isHeadless()) installCopyPasteShortcuts()
  }

  fun invokeLater(runnable: Runnable) = SwingUtilities.invokeLater(runnable)

  fun executeOnPooledThread(runnable: Runnable): Future<*> = pool.submit(runnable)

  /**
   * Runs the action at once, with no write lock and no check of the calling thread, unlike the
   * platform.
   */
  fun runWriteAction(action: Runnable) = action.run()

  @Synchronized
  fun <T> getService(serviceClass: Class<T>): T = serviceClass.cast(services.getOrPut(serviceClass) { createService(serviceClass) })

  // Services declared in plugin.xml come from there; the platform's own are created by the stand-in
  private fun createService(serviceClass: Class<*>): Any {
    Plugins.extensions("applicationService").firstOrNull { (_, e) ->
      e.getAttribute("serviceInterface").ifEmpty { e.getAttribute("serviceImplementation") } == serviceClass.name
    }?.let { (plugin, e) -> return plugin.newInstance(e.getAttribute("serviceImplementation")) }
    check(serviceClass.name.startsWith("com.intellij.") && !serviceClass.name.startsWith("com.intellij.bigdatatools.")) {
      "No application service ${serviceClass.name}"
    }
    return serviceClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
  }

  internal fun <T : Any> replaceService(serviceClass: Class<T>, instance: T, parentDisposable: Disposable) {
    val old = synchronized(this) { services.put(serviceClass, instance) }
    Disposer.register(parentDisposable) {
      synchronized(this) { if (old != null) services[serviceClass] = old else services.remove(serviceClass) }
    }
  }
}

object ApplicationManager {
  private val instance by lazy { Application() }

  @JvmStatic
  fun getApplication(): Application = instance
}
