/*
 * Describes a series that fills the band between a low and a high value over X keys, optionally
 * split by group columns. It converts to and from JSON, can be pruned for a new data frame, and
 * draws by grouping the frame, pairing each group's low and high result columns by a shared name
 * prefix, and giving every pair its own ribbon layer and palette color plus one y-axis label.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.utils.GroupingUtils
import com.intellij.bigdatatools.visualization.charts.settings.data.type.AreaRangeSeriesType
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettings
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettingsList
import com.intellij.bigdatatools.visualization.charts.utils.optSet
import com.intellij.bigdatatools.visualization.charts.utils.optSetProperty
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import org.jetbrains.letsPlot.geom.geomRibbon
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab
import org.jetbrains.letsPlot.tooltips.layerTooltips

class AreaRangeSeriesSettings(val keys: List<ColumnSettings> = emptyList(),
                              val groups: List<ColumnSettings> = emptyList(),
                              val yLow: ColumnSettings? = null,
                              val yHigh: ColumnSettings? = null,
                              var showLegend: Boolean = false) : SeriesSettings() {
  override val type: AreaRangeSeriesType = AreaRangeSeriesType.instance

  /**
   * Missing or wrongly typed JSON entries give the defaults: empty lists, null low and high,
   * showLegend false.
   */
  constructor(json: JsonObject) : this(json.optColumnSettingsList("keys"),
                                       json.optColumnSettingsList("groups"),
                                       json.optColumnSettings("low"),
                                       json.optColumnSettings("high"),
                                       json.optBoolean("showLegend"))

  /**
   * Empty lists and null columns are left out; showLegend is always written.
   */
  override fun toJson(): JsonObject {
    val json = JsonObject()
    json.addProperty("type", type.id)
    json.optSet("keys", keys)
    json.optSet("groups", groups)
    json.optSet("low", yLow)
    json.optSet("high", yHigh)
    json.optSetProperty("showLegend", showLegend)
    return json
  }

  /**
   * showLegend is not looked at, so settings with only that flag set still count as empty.
   */
  override fun isEmpty(): Boolean = keys.isEmpty() && groups.isEmpty() && yLow == null && yHigh == null

  override fun equals(other: Any?): Boolean {
    return other is AreaRangeSeriesSettings && other.keys == keys && other.groups == groups &&
           other.yLow == yLow && other.yHigh == yHigh && other.showLegend == showLegend
  }

  /**
   * Keeps showLegend and passes every column setting through filterByDataFrame against the new
   * frame.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): AreaRangeSeriesSettings {
    return AreaRangeSeriesSettings(filterByDataFrame(keys, dataFrame),
                                   filterByDataFrame(groups, dataFrame),
                                   filterByDataFrame(yLow, dataFrame),
                                   filterByDataFrame(yHigh, dataFrame),
                                   showLegend)
  }

  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    val low = yLow
    val high = yHigh
    // Without a key, a low and a high column nothing is drawn and only a warning is logged.
    if (keys.isEmpty() || low == null || high == null) {
      logger.warn("Area range series should have at least one X axis, one low and one high value.")
      return emptyList()
    }
    // Columns the frame lacks also give an empty result, with no warning.
    if (!dataFrameHasAllColumns(dataFrame, keys, groups) || !dataFrameHasAllColumns(dataFrame, low, high)) return emptyList()

    // Low and high go in together as value columns, so both come out of the same grouping.
    val res = GroupingUtils.get(dataFrame, keys, groups, listOf(low, high)) ?: return emptyList()

    // With groups each y column is named after its group, so a low and a high column are paired by that name
    val groupNames = mutableSetOf<String>()
    // Example: a y column "Amin" with settings name "min" yields "A", and its partner "Amax"
    // yields "A" again, which the set keeps once; a column named exactly after its settings gives
    // the empty prefix.
    res.yColumns.indices.forEach { groupNames.add(res.yColumns[it].name.removeSuffix(res.yColumnsSettings[it].name)) }

    // A group missing its low or its high column is skipped; the y-axis label is appended after
    // all ribbons, even when none is drawn.
    return groupNames.mapNotNull { groupName ->
      val lowColumn = res.yColumns.firstOrNull { it.name == groupName + low.name } ?: return@mapNotNull null
      val highColumn = res.yColumns.firstOrNull { it.name == groupName + high.name } ?: return@mapNotNull null
      val data = mapOf(res.xColumn.name to res.xColumn.toList(),
                       lowColumn.name to lowColumn.toList(),
                       highColumn.name to highColumn.toList())
      // Each group offsets the base color by its position in the set: chartIndex 2 and the second
      // group give color 3.
      val color = ChartStyle.instance.getColor(chartIndex + groupNames.indexOf(groupName))
      // Outline and fill share one color at 0.3 alpha, and the tooltip lists the x, low and high
      // values.
      geomRibbon(data = data,
                 showLegend = false,
                 sampling = getSampling(res),
                 tooltips = layerTooltips().line("${res.xColumn.name}|@{${res.xColumn.name}}")
                   .line("${lowColumn.name}|@{${lowColumn.name}}")
                   .line("${highColumn.name}|@{${highColumn.name}}"),
                 alpha = 0.3,
                 color = color,
                 fill = color) {
        x = res.xColumn.name
        ymin = lowColumn.name
        ymax = highColumn.name
      }
    } + ylab(getPresentableAxisText(listOf(low, high)))
  }
}
