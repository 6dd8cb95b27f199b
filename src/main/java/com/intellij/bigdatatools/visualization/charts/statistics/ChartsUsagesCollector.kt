/*
 * Registers chart usage events in log group bdt.charts, version 1: settings opened and closed,
 * series and columns added and removed, and changes of series type and column modifier.
 */
package com.intellij.bigdatatools.visualization.charts.statistics

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.type.SeriesTypes
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

object ChartsUsagesCollector : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("bdt.charts", 1)

  val settingsOpened = GROUP.registerEvent("settings.opened")
  val settingsClosed = GROUP.registerEvent("settings.closed")
  val seriesAdded = GROUP.registerEvent("series.added")
  val seriesRemoved = GROUP.registerEvent("series.removed")
  val columnAdded = GROUP.registerEvent("column.added")
  val columnRemoved = GROUP.registerEvent("column.removed")
  /**
   * The type field accepts only the ids of the series types in SeriesTypes.types, read when this
   * object initializes.
   */
  val seriesTypeChanged = GROUP.registerEvent("series.type.changed",
                                              EventFields.String("type", SeriesTypes.types.map { it.id }))
  /**
   * The modifier field takes values of the ColumnModifier enum.
   */
  val columnModifierChanged = GROUP.registerEvent("column.modifier.changed",
                                                  EventFields.Enum("modifier", ColumnModifier::class.java))

  override fun getGroup(): EventLogGroup = GROUP
}
