/*
 * Translates chart settings to and from the JSON graph object of a Zeppelin notebook paragraph.
 * getZeppelinChartSettings finds that graph object inside a paragraph's results JSON, and fromJson
 * turns it into a ChartSettings with a single series chosen by the "mode" string. toJson works the
 * other way: it writes one series back into a graph object in place, filling the "keys", "groups"
 * and "values" arrays and a per-chart object under "setting". The two private getColumnModifier
 * overloads map the "aggr" strings in both directions, so "avg" becomes Mean on reading and Mean
 * becomes "avg" on writing.
 */
package com.intellij.bigdatatools.visualization.charts.settings.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.series.AreaSeries
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.AreaSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.BarSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.BubbleSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.LineSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.PieSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ScatterSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.type.AreaSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.BarSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.LineSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.PieSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.ScatterSeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.SeriesType
import com.intellij.bigdatatools.visualization.charts.utils.asJsonObjectOrNull
import com.intellij.bigdatatools.visualization.charts.utils.getAsJsonArrayOrNull
import com.intellij.bigdatatools.visualization.charts.utils.getAsJsonObjectOrNull
import com.intellij.bigdatatools.visualization.charts.utils.getAsStringOrNull
import com.intellij.bigdatatools.visualization.charts.utils.getOrCreateJsonObject
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optSetProperty
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId

object ChartSettingsZeppelinAdapter {
  /**
   * Only the table-mode lookup in fromJson reads this list, to pick which key under "setting"
   * gives the real chart type.
   */
  private val supportedChartTypes = listOf("multiBarChart", "lineChart", "pieChart", "stackedAreaChart", "scatterChart")

  /**
   * Returns the same mode strings that fromJson accepts, so a result here can be fed back as a
   * graph "mode"; any other series type gives null.
   */
  fun seriesTypeToZeppelinName(seriesType: SeriesType): String? = when (seriesType) {
    LineSeriesType.instance -> "lineChart"
    BarSeriesType.instance -> "multiBarChart"
    ScatterSeriesType.instance -> "scatterChart"
    AreaSeriesType.instance -> "stackedAreaChart"
    PieSeriesType.instance -> "pieChart"
    else -> null
  }

  /**
   * Accepts the object itself only when it has all three of "keys", "values" and "mode". Otherwise
   * it falls back to its nested "graph" object, which is null when that is absent.
   */
  private fun suitableChartSettingsOrNull(jsonObject: JsonObject?): JsonObject? =
    when {
      jsonObject == null -> null
      jsonObject.has("keys") && jsonObject.has("values") && jsonObject.has("mode") -> jsonObject
      else -> jsonObject.getAsJsonObjectOrNull("graph")
    }

  /**
   * Looks only at the first result: element 0 when the value is an array, or the property named
   * "0" when it is an object. Any exception thrown while reading is swallowed, and the method
   * returns null.
   */
  fun getZeppelinChartSettings(resultsObject: JsonObject?): JsonObject? {
    if (resultsObject == null) return null

    return try {
      when {
        resultsObject.isJsonArray -> {
          val resultsJsonArray = resultsObject.asJsonArray
          if (resultsJsonArray.size() > 0) {
            suitableChartSettingsOrNull(resultsJsonArray[0].asJsonObjectOrNull())
          }
          else null
        }
        resultsObject.isJsonObject -> suitableChartSettingsOrNull(resultsObject.asJsonObject.getAsJsonObjectOrNull("0"))
        else -> null
      }
    }
    catch (e: Exception) {
      null
    }
  }

  /**
   * A fixed modifier always wins over the column's own "aggr". Otherwise an unknown or
   * non-primitive "aggr" becomes None; for example "avg" gives Mean, while "median" gives None. A
   * missing "name" or "index" throws.
   */
  private fun getColumnSettings(col: JsonObject, fixedModifier: ColumnModifier?): ColumnSettings {
    val modifier: ColumnModifier = fixedModifier ?: if (col.has("aggr") && col["aggr"].isJsonPrimitive) {
      getColumnModifier(col["aggr"].asString) ?: ColumnModifier.None
    } else ColumnModifier.None

    return ColumnSettings(ColumnId(col["name"].asString, col["index"].asInt), modifier)
  }

  /**
   * A column that fails to parse is logged and skipped, so the list can be shorter than the array.
   * An empty array gives an empty list.
   */
  private fun getColumnSettingsList(jsonArray: JsonArray, fixedModifier: ColumnModifier?): List<ColumnSettings> {
    val result = mutableListOf<ColumnSettings>()
    for (i in 0 until jsonArray.size()) {
      try {
        result.add(getColumnSettings(jsonArray[i].asJsonObject, fixedModifier))
      }
      catch (e: Exception) {
        e.printStackTrace()
      }
    }
    return result
  }

  /**
   * fromJson destructures this class by position, so the order x, y, groups must not change.
   */
  data class GeneralColumnsSettings(
    val xColumnSettings: List<ColumnSettings>,
    val yColumnSettings: List<ColumnSettings>,
    val groupsSettings: List<ColumnSettings>
  )

  /**
   * "keys" and "values" are both required and give null when absent, while a missing "groups"
   * gives an empty list. Keys are always forced to GroupAndSort and groups to None, so only values
   * keep their "aggr".
   */
  private fun getGeneralColumnsSettings(graph: JsonObject): GeneralColumnsSettings? {
    val keysArray = graph.getAsJsonArrayOrNull("keys") ?: return null
    val valuesArray = graph.getAsJsonArrayOrNull("values") ?: return null
    val groupsArray = graph.getAsJsonArrayOrNull("groups")

    val xColumnSettings = getColumnSettingsList(keysArray, ColumnModifier.GroupAndSort)
    val yColumnSettings = getColumnSettingsList(valuesArray, null)
    val groupsSettings = if (groupsArray == null) emptyList() else getColumnSettingsList(groupsArray, ColumnModifier.None)

    return GeneralColumnsSettings(xColumnSettings, yColumnSettings, groupsSettings)
  }

  /**
   * Returns null when "mode" is missing, when the mode is unknown, or when the required column
   * arrays are absent.
   */
  fun fromJson(graph: JsonObject?): ChartSettings? {
    if (graph == null) return null
    var graphMode: String = graph.getAsStringOrNull("mode") ?: return null

    // In table mode the chart type is taken from the first supported key under "setting"
    if (graphMode == "table") {
      val setting = graph.getAsJsonObjectOrNull("setting")
      // The key is taken in the setting object's iteration order. If no supported key is found,
      // the mode stays "table" and the final when returns null.
      val tableChartType = setting?.keySet()?.firstOrNull { it in supportedChartTypes }
      when {
        tableChartType != null -> graphMode = tableChartType
      }
    }

    return when (graphMode) {
      "lineChart" -> {
        val (xColumnSettings, yColumnSettings, groupsSettings) = getGeneralColumnsSettings(graph) ?: return null
        // Both flags default to false when the setting or the property is absent.
        val setting = graph.getAsJsonObjectOrNull("setting")?.getAsJsonObjectOrNull("lineChart")

        ChartSettings(AxesSettings(), listOf(
          LineSeriesSettings(xColumnSettings, groupsSettings, yColumnSettings,
                             setting?.optBoolean("stepped") ?: false,
                             setting?.optBoolean("showPoints") ?: false)))
      }
      "stackedAreaChart" -> {
        val (xColumnSettings, yColumnSettings, groupsSettings) = getGeneralColumnsSettings(graph) ?: return null
        val setting = graph.getAsJsonObjectOrNull("setting")?.getAsJsonObjectOrNull("stackedAreaChart")
        // Any style other than "expand" or "stream", including none at all, gives Stacked. This
        // matches toJson, which removes "style" for the stacked type.
        val style = setting?.get("style")
        val areaMode = when (style?.asString) {
          "expand" -> AreaSeries.Type.Expanded
          "stream" -> AreaSeries.Type.Stream
          else -> AreaSeries.Type.Stacked
        }

        ChartSettings(AxesSettings(), listOf(
          AreaSeriesSettings(xColumnSettings, groupsSettings, yColumnSettings, areaMode)))
      }
      "pieChart" -> {
        val (xColumnSettings, yColumnSettings, groupsSettings) = getGeneralColumnsSettings(graph) ?: return null
        val setting = graph.getAsJsonObjectOrNull("setting")?.getAsJsonObjectOrNull("pieChart")

        // Values are passed first and keys last, which is the reverse of the other series. Unlike
        // the other flags, showPercents defaults to true.
        ChartSettings(AxesSettings(), listOf(
          PieSeriesSettings(yColumnSettings, groupsSettings, xColumnSettings,
                            showPercents = setting?.optBoolean("showPercents") ?: true)))
      }
      "multiBarChart" -> {
        val (xColumnSettings, yColumnSettings, groupsSettings) = getGeneralColumnsSettings(graph) ?: return null
        val multiBarChartObject = graph.getAsJsonObjectOrNull("setting")?.getAsJsonObjectOrNull("multiBarChart")

        // "horizontal" and "stacked" both default to false.
        ChartSettings(AxesSettings(), listOf(
          BarSeriesSettings(multiBarChartObject?.optBoolean("horizontal") ?: false,
                            multiBarChartObject?.optBoolean("stacked") ?: false, xColumnSettings, groupsSettings, yColumnSettings)
        ))
      }
      "scatterChart" -> {
        // Scatter columns come only from the "scatterChart" setting and never from the general
        // arrays. Without that object the result is null, and a malformed axis object throws here
        // instead of being skipped.
        val scatterObject = graph.getAsJsonObjectOrNull("setting")?.getAsJsonObjectOrNull("scatterChart") ?: return null

        val xAxisJson = scatterObject.getAsJsonObjectOrNull("xAxis")
        val yAxisJson = scatterObject.getAsJsonObjectOrNull("yAxis")
        val groupJson = scatterObject.getAsJsonObjectOrNull("group")
        val sizeJson = scatterObject.getAsJsonObjectOrNull("size")

        // Each axis holds at most one column. An absent axis gives an empty list rather than null.
        val xAxis = if (xAxisJson != null) listOf(getColumnSettings(xAxisJson, ColumnModifier.GroupAndSort)) else emptyList()
        val yAxis = if (yAxisJson != null) listOf(getColumnSettings(yAxisJson, null)) else emptyList()
        val group = if (groupJson != null) listOf(getColumnSettings(groupJson, ColumnModifier.None)) else emptyList()
        val size = if (sizeJson != null) listOf(getColumnSettings(sizeJson, null)) else emptyList()

        // A "size" column alone decides between the two series: with one it is a bubble series,
        // without it a scatter series.
        if (size.isEmpty()) ChartSettings(AxesSettings(), listOf(ScatterSeriesSettings(xAxis, group, yAxis))) else ChartSettings(
          AxesSettings(), listOf(BubbleSeriesSettings(xAxis, group, yAxis, size)))
      }
      else -> null
    }
  }

  private fun getColumnModifier(modifier: String) = when (modifier) {
    "avg" -> ColumnModifier.Mean
    "max" -> ColumnModifier.Max
    "min" -> ColumnModifier.Min
    "sum" -> ColumnModifier.Sum
    "count" -> ColumnModifier.Count
    else -> null
  }

  /**
   * GroupAndSort and None have no Zeppelin string, so they fall to null and no "aggr" is written
   * for them.
   */
  private fun getColumnModifier(modifier: ColumnModifier) = when (modifier) {
    ColumnModifier.Sum -> "sum"
    ColumnModifier.Count -> "count"
    ColumnModifier.Mean -> "avg"
    ColumnModifier.Min -> "min"
    ColumnModifier.Max -> "max"
    else -> null
  }

  /**
   * Keeps the input order, and an empty list gives an empty array.
   */
  private fun getColumnsJsonArray(columnSettings: List<ColumnSettings>, withoutModifier: Boolean): JsonArray {
    val array = JsonArray()

    for (element in columnSettings) {
      array.add(getColumnJson(element, withoutModifier))
    }

    return array
  }

  /**
   * With withoutModifier set, "aggr" is always "sum", whatever the modifier is. fromJson overrides
   * aggr for keys and groups anyway, so writing them this way does not change what is read back.
   */
  private fun getColumnJson(columnSettings: ColumnSettings, withoutModifier: Boolean): JsonObject {
    val obj = JsonObject()
    obj.addProperty("name", columnSettings.columnId.name)
    obj.addProperty("index", columnSettings.columnId.index)

    if (withoutModifier) {
      obj.addProperty("aggr", "sum")
    }
    else {
      getColumnModifier(columnSettings.modifier)?.let { obj.addProperty("aggr", it) }
    }

    return obj
  }

  /**
   * Writes into the given graph in place and returns whether it did. Anything other than exactly
   * one series returns false before any write. Gson's add and addProperty replace existing
   * members, so the old keys, groups, values and mode are overwritten.
   */
  fun toJson(graph: JsonObject, chartSettings: ChartSettings): Boolean {
    if (chartSettings.seriesSettings.size != 1) return false

    when (val settings = chartSettings.seriesSettings[0]) {
      is LineSeriesSettings -> {
        // When all three lists are empty the method returns false and leaves the graph untouched.
        if (settings.keys.isEmpty() && settings.values.isEmpty() && settings.groups.isEmpty()) return false

        graph.add("keys", getColumnsJsonArray(settings.keys, true))
        graph.add("groups", getColumnsJsonArray(settings.groups, true))
        // Only values keep their modifier. For example, a Max column is written with "aggr" "max".
        graph.add("values", getColumnsJsonArray(settings.values, false))

        val lineChartObject = graph.getOrCreateJsonObject("setting").getOrCreateJsonObject("lineChart")
        lineChartObject.optSetProperty("stepped", settings.stepped)
        lineChartObject.optSetProperty("showPoints", settings.showPoints)

        graph.addProperty("mode", "lineChart")
        return true
      }
      is BarSeriesSettings -> {
        if (settings.keys.isEmpty() && settings.values.isEmpty() && settings.groups.isEmpty()) return false

        graph.add("keys", getColumnsJsonArray(settings.keys, true))
        graph.add("groups", getColumnsJsonArray(settings.groups, true))
        graph.add("values", getColumnsJsonArray(settings.values, false))

        val multiBarChartObject = graph.getOrCreateJsonObject("setting").getOrCreateJsonObject("multiBarChart")
        multiBarChartObject.optSetProperty("horizontal", settings.horizontal)
        multiBarChartObject.optSetProperty("stacked", settings.stacked)

        graph.addProperty("mode", "multiBarChart")
        return true
      }
      is PieSeriesSettings -> {
        if (settings.keys.isEmpty() && settings.values.isEmpty() && settings.groups.isEmpty()) return false

        graph.add("keys", getColumnsJsonArray(settings.keys, true))
        graph.add("groups", getColumnsJsonArray(settings.groups, true))
        graph.add("values", getColumnsJsonArray(settings.values, false))

        val pieChartObject = graph.getOrCreateJsonObject("setting").getOrCreateJsonObject("pieChart")
        pieChartObject.optSetProperty("showPercents", settings.showPercents)

        graph.addProperty("mode", "pieChart")
        return true
      }
      is ScatterSeriesSettings, is BubbleSeriesSettings -> {
        // Both series types share the same writing code; scatter simply has no sizes.
        val keys: List<ColumnSettings>
        val groups: List<ColumnSettings>
        val values: List<ColumnSettings>
        val sizes: List<ColumnSettings>

        if (settings is ScatterSeriesSettings) {
          keys = settings.keys
          groups = settings.groups
          values = settings.values
          sizes = emptyList()
        }
        else {
          settings as BubbleSeriesSettings
          keys = settings.keys
          groups = settings.groups
          values = settings.values
          sizes = settings.sizes
        }

        // Sizes count here, so a bubble series that has only a size column is still written.
        if (keys.isEmpty() && values.isEmpty() && groups.isEmpty() && sizes.isEmpty()) return false

        // Sizes are not written to any general array; they appear only as "size" inside
        // scatterChart.
        graph.add("keys", getColumnsJsonArray(keys, true))
        graph.add("groups", getColumnsJsonArray(groups, true))
        graph.add("values", getColumnsJsonArray(values, false))

        val scatterObject = graph.getOrCreateJsonObject("setting").getOrCreateJsonObject("scatterChart")
        // Only the first column of each list goes to scatterChart, each with "aggr" "sum". Reading
        // back the y axis therefore gives Sum, whatever its modifier was.
        if (keys.isNotEmpty()) scatterObject.add("xAxis", getColumnJson(keys.first(), true))
        if (values.isNotEmpty()) scatterObject.add("yAxis", getColumnJson(values.first(), true))
        if (groups.isNotEmpty()) scatterObject.add("group", getColumnJson(groups.first(), true))
        if (sizes.isNotEmpty()) scatterObject.add("size", getColumnJson(sizes.first(), true))

        graph.addProperty("mode", "scatterChart")
        return true
      }
      is AreaSeriesSettings -> {
        // Unlike the other branches, there is no empty-column check here, so an area series with
        // no columns is still written and returns true.
        val stackedAreaChartSettings = graph.getOrCreateJsonObject("setting").getOrCreateJsonObject("stackedAreaChart")
        when (settings.areaType) {
          AreaSeries.Type.Stream -> stackedAreaChartSettings.addProperty("style", "stream")
          AreaSeries.Type.Expanded -> stackedAreaChartSettings.addProperty("style", "expand")
          else -> stackedAreaChartSettings.remove("style")
        }

        graph.add("keys", getColumnsJsonArray(settings.keys, true))
        graph.add("groups", getColumnsJsonArray(settings.groups, true))
        graph.add("values", getColumnsJsonArray(settings.values, false))

        graph.addProperty("mode", "stackedAreaChart")
        return true
      }
      else -> return false
    }
  }
}
