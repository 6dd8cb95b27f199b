// Stand-in for the IntelliJ Platform's usage-statistics events (com.intellij.internal.statistic.eventLog.events): logging one is a debug line only, written from this project's callers.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.openapi.diagnostic.Logger

class EventField<T> internal constructor(val name: String)

object EventFields {
  fun String(name: String, allowedValues: List<String>): EventField<String> = EventField(name)

  fun <T : Enum<T>> Enum(name: String, enumClass: Class<T>): EventField<T> = EventField(name)
}

private val LOG = Logger.getInstance(EventLogGroup::class.java)

class EventId internal constructor(private val group: EventLogGroup, private val eventId: String) {
  fun log() = LOG.debug("${group.id}.$eventId")
}

class EventId1<T> internal constructor(private val group: EventLogGroup, private val eventId: String, private val field: EventField<T>) {
  fun log(value: T) = LOG.debug("${group.id}.$eventId ${field.name}=$value")
}
