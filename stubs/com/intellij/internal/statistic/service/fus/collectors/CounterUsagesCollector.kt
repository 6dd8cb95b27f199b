// Stand-in for the IntelliJ Platform's usage-statistics collectors (com.intellij.internal.statistic.service.fus.collectors), written from this project's callers.
package com.intellij.internal.statistic.service.fus.collectors

import com.intellij.internal.statistic.eventLog.EventLogGroup

abstract class CounterUsagesCollector {
  abstract fun getGroup(): EventLogGroup
}
