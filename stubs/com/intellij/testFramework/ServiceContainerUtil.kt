// Stand-in for the IntelliJ Platform's test service replacement (com.intellij.testFramework), written from this project's needs.
package com.intellij.testFramework

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.Application

object ServiceContainerUtil {
  // The instance serves until parentDisposable is disposed
  @JvmStatic
  fun <T : Any> replaceService(application: Application, serviceClass: Class<T>, instance: T, parentDisposable: Disposable) =
    application.replaceService(serviceClass, instance, parentDisposable)
}
