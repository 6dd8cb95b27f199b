/*
 * Holds the column choices for a stock series (keys, groups and open/close/high/low columns) and
 * turns them into Lets-Plot boxplot layers. Settings are built directly or read from JSON, written
 * back by toJson, and can be pruned against a new data frame with filterByNewDataFrame.
 * getLetsPlotLayer checks the columns against the frame and groups the chosen value columns
 * through GroupingUtils. It then splits the grouped columns by group prefix and emits one boxplot
 * layer per group, drawing raw values.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.utils.GroupingResult
import com.intellij.bigdatatools.visualization.charts.core.utils.GroupingUtils
import com.intellij.bigdatatools.visualization.charts.settings.data.type.StockSeriesType
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettings
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettingsList
import com.intellij.bigdatatools.visualization.charts.utils.optSet
import com.intellij.bigdatatools.visualization.charts.utils.optSetProperty
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.util.containers.addIfNotNull
import org.jetbrains.letsPlot.Stat
import org.jetbrains.letsPlot.geom.geomBoxplot
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab
import org.jetbrains.letsPlot.tooltips.layerTooltips

class StockSeriesSettings : SeriesSettings {
  override val type: StockSeriesType = StockSeriesType.instance

  val keys: List<ColumnSettings>
  val groups: List<ColumnSettings>
  val openValues: ColumnSettings?
  val closeValues: ColumnSettings?
  val highValues: ColumnSettings?
  val lowValues: ColumnSettings?
  var showLegend: Boolean

  constructor(keys: List<ColumnSettings> = emptyList(),
              groups: List<ColumnSettings> = emptyList(),
              openValues: ColumnSettings? = null,
              closeValues: ColumnSettings? = null,
              highValues: ColumnSettings? = null,
              lowValues: ColumnSettings? = null,
              showLegend: Boolean = false) {
    this.keys = keys
    this.groups = groups

    this.openValues = openValues
    this.closeValues = closeValues
    this.highValues = highValues
    this.lowValues = lowValues

    this.showLegend = showLegend
  }

  constructor(json: JsonObject) {
    keys = json.optColumnSettingsList("keys")
    groups = json.optColumnSettingsList("groups")

    // The positional "values" list is used only when none of the named keys is present, and its
    // order is open, close, high, low. For example, values [A, B] with no named keys gives open=A,
    // close=B, and leaves high and low null.
    val values = if (listOf("open", "close", "high", "low").any { json.has(it) }) emptyList() else json.optColumnSettingsList("values")
    openValues = json.optColumnSettings("open") ?: values.getOrNull(0)
    closeValues = json.optColumnSettings("close") ?: values.getOrNull(1)
    highValues = json.optColumnSettings("high") ?: values.getOrNull(2)
    lowValues = json.optColumnSettings("low") ?: values.getOrNull(3)

    showLegend = json.optBoolean("showLegend")
  }

  override fun toJson(): JsonObject {
    val json = JsonObject()
    json.addProperty("type", type.id)

    json.optSet("keys", keys)
    json.optSet("groups", groups)

    // Both the named keys and the positional list are written; on read-back the constructor
    // prefers the named keys, so "values" is ignored whenever any of them is present.
    json.optSet("high", highValues)
    json.optSet("open", openValues)
    json.optSet("close", closeValues)
    json.optSet("low", lowValues)

    // Null measures are skipped, so an index in this list matches the open/close/high/low position
    // only when the earlier measures are all set.
    val values = mutableListOf<ColumnSettings>()
    values.addIfNotNull(openValues)
    values.addIfNotNull(closeValues)
    values.addIfNotNull(highValues)
    values.addIfNotNull(lowValues)
    json.optSet("values", values)

    json.optSetProperty("showLegend", showLegend)
    return json
  }

  /**
   * showLegend is not considered, so settings with no columns count as empty whatever the legend
   * flag is.
   */
  override fun isEmpty(): Boolean {
    return keys.isEmpty() && groups.isEmpty() &&
           openValues == null && closeValues == null && highValues == null && lowValues == null
  }

  override fun equals(other: Any?): Boolean {
    return other is StockSeriesSettings && other.keys == keys && other.groups == groups &&
           other.openValues == openValues && other.closeValues == closeValues &&
           other.highValues == highValues && other.lowValues == lowValues &&
           other.showLegend == showLegend
  }

  /**
   * Each column choice is pruned by the shared helper, and showLegend is carried over unchanged.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): StockSeriesSettings {
    return StockSeriesSettings(SeriesSettings.filterByDataFrame(keys, dataFrame),
                               SeriesSettings.filterByDataFrame(groups, dataFrame),
                               SeriesSettings.filterByDataFrame(openValues, dataFrame),
                               SeriesSettings.filterByDataFrame(closeValues, dataFrame),
                               SeriesSettings.filterByDataFrame(highValues, dataFrame),
                               SeriesSettings.filterByDataFrame(lowValues, dataFrame),
                               showLegend)
  }

  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    if (keys.isEmpty()) {
      logger.warn("Stock series should have at least one categories axis.")
      return emptyList()
    }

    if (!dataFrameHasAllColumns(dataFrame, keys, groups))
      return emptyList()

    // These locals shadow the fields, so a measure whose column is absent from this frame counts
    // as unset from here on.
    val openValues = settingsOrNull(dataFrame, openValues)
    val closeValues = settingsOrNull(dataFrame, closeValues)
    val highValues = settingsOrNull(dataFrame, highValues)
    val lowValues = settingsOrNull(dataFrame, lowValues)

    // A layer needs at least a full open/close pair or a full high/low pair. For example, open,
    // close and high without low passes, and only the present measures are mapped.
    if (openValues == null || closeValues == null) {
      if (highValues == null || lowValues == null) {
        logger.warn("Stock series should have one of open/close or high/low.")
        return emptyList()
      }
    }

    val yColumnSettings = mutableListOf<ColumnSettings>()
    if (openValues != null) yColumnSettings.add(openValues)
    if (closeValues != null) yColumnSettings.add(closeValues)
    if (highValues != null) yColumnSettings.add(highValues)
    if (lowValues != null) yColumnSettings.add(lowValues)

    // Grouping returns null when it cannot produce columns, and then no layers are drawn.
    val res = GroupingUtils.get(dataFrame, keys, groups, yColumnSettings) ?: return emptyList()

    val groupNames = mutableSetOf<String>()
    // Grouped value columns are named as group prefix plus the settings name, so stripping the
    // suffix recovers the prefix. For example, "AAPLopen" with settings name "open" yields "AAPL".
    // Ungrouped columns yield a blank prefix, and the set collapses the four measures of one group
    // into a single entry.
    res.yColumns.indices.forEach { groupNames.add(res.yColumns[it].name.removeSuffix(res.yColumnsSettings[it].name)) }

    return groupNames.map { groupName ->
      val highColumn: Column<Number>? = getColumn(res, groupName, highValues)
      val openColumn: Column<Number>? = getColumn(res, groupName, openValues)
      val closeColumn: Column<Number>? = getColumn(res, groupName, closeValues)
      val lowColumn: Column<Number>? = getColumn(res, groupName, lowValues)

      // Every layer gets the shared x column plus whichever of its group's measure columns were
      // found.
      val data = mutableMapOf(Pair(res.xColumn.name, res.xColumn.toList()))

      if (highColumn != null) data[highColumn.name] = highColumn.toList()
      if (openColumn != null) data[openColumn.name] = openColumn.toList()
      if (closeColumn != null) data[closeColumn.name] = closeColumn.toList()
      if (lowColumn != null) data[lowColumn.name] = lowColumn.toList()

      // mutableSetOf keeps insertion order, so indexOf gives each group a stable offset from
      // chartIndex and a distinct palette color.
      val color = ChartStyle.instance.getColor(chartIndex + groupNames.indexOf(groupName))

      var tooltips = layerTooltips()
      // A blank prefix means no grouping, so no group header line is added.
      if (groupName.isNotBlank()) tooltips = tooltips.line(groupName)
      tooltips = tooltips.line("high\nopen\nclose\nlow|^ymax\n^upper\n^lower\n^ymin")

      // Stat.identity draws the given values instead of computing quartiles. High maps to ymax and
      // low to ymin, while open and close bound the box through upper and lower.
      geomBoxplot(data = data, stat = Stat.identity, showLegend = false, tooltips = tooltips, color = color) {
        x = res.xColumn.name

        if (highColumn != null) ymax = highColumn.name

        if (openColumn != null) upper = openColumn.name

        if (closeColumn != null) lower = closeColumn.name

        if (lowColumn != null) ymin = lowColumn.name
      }
    } + ylab("")
  }

  /**
   * A column counts as present only when the frame has the name from its columnId.
   */
  private fun settingsOrNull(dataFrame: DataFrame, value: ColumnSettings?) =
    if (value != null && dataFrame.has(value.columnId.name)) value else null

  /**
   * Matching uses the exact concatenated name from grouping. The result is null when the settings
   * are null or no column matches.
   */
  private fun getColumn(res: GroupingResult, groupName: String, columnSettings: ColumnSettings?): Column<Number>? {
    return if (columnSettings != null) {
      res.yColumns.firstOrNull {
        it.name == groupName + columnSettings.name
      }?.cast()
    }
    else {
      null
    }
  }
}
