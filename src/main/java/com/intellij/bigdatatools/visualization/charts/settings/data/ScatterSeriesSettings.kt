/*
 * Holds a scatter series setup (key, group and value column lists plus a legend flag) and turns it
 * into Lets-Plot point layers for one chart. GroupingUtils splits the data frame into one x column
 * and several y columns, and each y column becomes its own geomPoint layer. The JSON constructor
 * reads the same property names that toJson writes, so settings survive a save and load.
 * filterByNewDataFrame rebuilds the settings, keeping only the columns found in a new data frame.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.utils.GroupingUtils
import com.intellij.bigdatatools.visualization.charts.settings.data.type.ScatterSeriesType
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettingsList
import com.intellij.bigdatatools.visualization.charts.utils.optSet
import com.intellij.bigdatatools.visualization.charts.utils.optSetProperty
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.ArrayColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.ArrayColumnType
import org.jetbrains.letsPlot.geom.geomPoint
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab
import org.jetbrains.letsPlot.tooltips.layerTooltips
import kotlin.math.max
import kotlin.math.min

class ScatterSeriesSettings(val keys: List<ColumnSettings> = emptyList(), val groups: List<ColumnSettings> = emptyList(), val values: List<ColumnSettings> = emptyList(), var showLegend: Boolean = false)
  : SeriesSettings() {


  /**
   * Reads the keys, groups and values column lists and the legend flag from the same property
   * names that toJson writes.
   */
  constructor(json: JsonObject) : this(
    json.optColumnSettingsList("keys"),
    json.optColumnSettingsList("groups"),
    json.optColumnSettingsList("values"),
    json.optBoolean("showLegend")
  )


  override val type: ScatterSeriesType = ScatterSeriesType.instance
  /**
   * Yields layers only when at least one key column and one value column are set, every referenced
   * column exists in the data frame, and grouping succeeds; otherwise it returns an empty list.
   */
  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    if (keys.isNotEmpty() && values.isNotEmpty()) {
      if (!dataFrameHasAllColumns(dataFrame, keys, groups, values))
        return emptyList()

      val res = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()
      var rangeMin = Double.MAX_VALUE
      var rangeMax = Double.MIN_VALUE
      val result = mutableListOf<Feature>()
      res.yColumns.forEach { yDataArray ->
        if (yDataArray.type.isArray && (yDataArray.type as ArrayColumnType<*>).isNumericArray) {
          @Suppress("UNCHECKED_CAST")
          val numericArray = yDataArray as ArrayColumn<Number>
          numericArray.forEachIndexed { index, value ->
            if (value == null) return@forEachIndexed
            (0 until value.size).forEach { valueIndex ->
              if (numericArray.hasDoubleValue(index, valueIndex)) {
                numericArray.getDoubleValue(index, valueIndex)?.let { v ->
                  rangeMin = min(rangeMin, v)
                  rangeMax = max(rangeMax, v)
                }
              }
            }
          }

        }
        else {
          rangeMin = min(rangeMin, yDataArray.getRange().start)
          rangeMax = max(rangeMax, yDataArray.getRange().endInclusive)
        }

        // Offsets the color index by the layers already added. For example, with chartIndex 2, the
        // third y column gets color 4.
        val linePosition = chartIndex + result.size
        // Each layer gets its own data map holding only the x column and this y column. Its
        // tooltip shows both values, and x and y are mapped by column name.
        result.add(geomPoint(mapOf(res.xColumn.name to res.xColumn.toList(), yDataArray.name to yDataArray.toList()),
                             showLegend = false,
                             sampling = getSampling(res),
                             tooltips = layerTooltips()
                               .line("${res.xColumn.name}|@{${res.xColumn.name}}")
                               .line("${yDataArray.name}|@{${yDataArray.name}}"),
                             color = ChartStyle.instance.getColor(linePosition)) {
          x = res.xColumn.name
          y = yDataArray.name
        })
      }
      // The y-axis label comes after all point layers and is built from the value columns.
      return result + ylab(getPresentableAxisText(values))
    }
    else {
      logger.warn("Scatter series should have at least one X and one Y axis.")
      return emptyList()
    }
  }

  override fun toJson(): JsonObject {
    val json = JsonObject()
    json.addProperty("type", type.id)
    json.optSet("keys", keys)
    json.optSet("groups", groups)
    json.optSet("values", values)
    json.optSetProperty("showLegend", showLegend)
    return json
  }

  /**
   * The legend flag is ignored, so a series with no columns counts as empty whatever its legend
   * setting.
   */
  override fun isEmpty(): Boolean {
    return keys.isEmpty() && groups.isEmpty() && values.isEmpty()
  }

  /**
   * Compares the column lists by content and in order, along with the legend flag.
   */
  override fun equals(other: Any?): Boolean {
    return other is ScatterSeriesSettings
           && other.keys == keys
           && other.groups == groups
           && other.values == values
           && other.showLegend == showLegend
  }

  /**
   * Each list is filtered on its own and the legend flag is carried over unchanged.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): ScatterSeriesSettings = ScatterSeriesSettings(
    filterByDataFrame(keys, dataFrame),
    filterByDataFrame(groups, dataFrame),
    filterByDataFrame(values, dataFrame), showLegend)
}
