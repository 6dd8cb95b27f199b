/*
 * Checks conversion between Zeppelin paragraph graph JSON and ChartSettings in both directions.
 * The graph helper builds one graph object with a single key, group and value column, plus a
 * chosen mode and "setting" block. fromJson must map each mode and its options onto exactly one
 * series inside a ChartSettings with default axes, or return null when no chart type or scatter
 * axes can be found. The second test writes every series into the same JsonObject in turn, so
 * whatever an earlier write leaves behind must not change the next read.
 */
package com.intellij.bigdatatools.visualization.charts.settings.adapters

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.series.AreaSeries
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.*
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ChartSettingsZeppelinAdapterTest {
  // Zeppelin's columns: keys are read grouped and sorted, groups plain, values and scatter axes with their aggregation
  private val x = """{"name":"x","index":0,"aggr":"sum"}"""
  private val g = """{"name":"g","index":1,"aggr":"sum"}"""
  private val keys = listOf(ColumnSettings(ColumnId("x", 0), ColumnModifier.GroupAndSort))
  private val groups = listOf(ColumnSettings(ColumnId("g", 1)))
  /**
   * Zeppelin's "avg" aggregation is expected to come back as Mean.
   */
  private val values = listOf(ColumnSettings(ColumnId("y", 2), ColumnModifier.Mean))
  /**
   * Expected for scatter and bubble, whose axes carry "sum" in the scatterChart block instead of
   * the graph's "avg".
   */
  private val sums = listOf(ColumnSettings(ColumnId("y", 2), ColumnModifier.Sum))

  /**
   * The default "{}" gives no chart-specific block, so each mode falls back to its defaults: a
   * stacked area without a style reads as Stacked, and a pie gets showPercents.
   */
  private fun graph(mode: String, setting: String = "{}") = JsonParser.parseString(
    """{"mode":"$mode","keys":[$x],"groups":[$g],"values":[{"name":"y","index":2,"aggr":"avg"}],"setting":$setting}""").asJsonObject

  private fun area(type: AreaSeries.Type) = AreaSeriesSettings(keys, groups, values, type)

  @Test
  fun `fromJson reads each Zeppelin mode`() {
    // Left without its two closing braces so a case can append a "size" column before closing,
    // which turns the scatter into a bubble series.
    val scatter = """{"scatterChart":{"xAxis":$x,"yAxis":{"name":"y","index":2,"aggr":"sum"},"group":$g"""
    val cases = listOf(
      graph("lineChart", """{"lineChart":{"stepped":true}}""") to LineSeriesSettings(keys, groups, values, stepped = true),
      graph("stackedAreaChart") to area(AreaSeries.Type.Stacked),
      graph("stackedAreaChart", """{"stackedAreaChart":{"style":"expand"}}""") to area(AreaSeries.Type.Expanded),
      graph("stackedAreaChart", """{"stackedAreaChart":{"style":"stream"}}""") to area(AreaSeries.Type.Stream),
      graph("pieChart") to PieSeriesSettings(values, groups, keys, showPercents = true),
      graph("multiBarChart", """{"multiBarChart":{"horizontal":true}}""") to BarSeriesSettings(true, false, keys, groups, values),
      graph("scatterChart", "$scatter}}") to ScatterSeriesSettings(keys, groups, sums),
      graph("scatterChart", "$scatter,\"size\":$g}}") to
        BubbleSeriesSettings(keys, groups, sums, listOf(ColumnSettings(ColumnId("g", 1), ColumnModifier.Sum))),
      // table mode takes the first chart type under "setting"
      graph("table", """{"table":{},"multiBarChart":{"stacked":true}}""") to BarSeriesSettings(false, true, keys, groups, values))
    for ((json, series) in cases) {
      // The JSON text is the failure message, so a failing assertion shows which case broke.
      assertEquals(ChartSettings(AxesSettings(), listOf(series)), ChartSettingsZeppelinAdapter.fromJson(json), json.toString())
    }
    // A table whose setting names no other chart type gives no settings at all.
    assertNull(ChartSettingsZeppelinAdapter.fromJson(graph("table", """{"table":{}}""")))
    // A scatter mode without a scatterChart block has no axes to read, so no settings.
    assertNull(ChartSettingsZeppelinAdapter.fromJson(graph("scatterChart")))
  }

  @Test
  fun `toJson writes settings that fromJson reads back`() {
    // one graph rewritten in turn, as a paragraph is: a stacked area drops the expanded one's style
    val graph = JsonObject()
    for (series in listOf(LineSeriesSettings(keys, groups, values, stepped = true, showPoints = true),
                          BarSeriesSettings(true, true, keys, groups, values),
                          PieSeriesSettings(values, groups, keys, showPercents = true),
                          area(AreaSeries.Type.Expanded), area(AreaSeries.Type.Stacked), area(AreaSeries.Type.Stream),
                          ScatterSeriesSettings(keys, groups, sums), BubbleSeriesSettings(keys, groups, sums, sums))) {
      val settings = ChartSettings(AxesSettings(), listOf(series))
      // toJson reports success for every series type listed here, and then overwrites the same
      // graph object.
      assertTrue(ChartSettingsZeppelinAdapter.toJson(graph, settings))
      assertEquals(settings, ChartSettingsZeppelinAdapter.fromJson(graph), graph.toString())
    }
  }
}
