/*
 * Holds an area chart's key, group and value columns and its mode, reads and writes them as JSON,
 * and turns them into Lets-Plot area layers. GroupingUtils turns the data frame into one x column
 * and several y columns. Each y column becomes its own layer whose values are added onto the
 * previous layer's, so the layers stack. Expanded mode rescales each row to percentages of that
 * row's absolute total, and Stream mode starts the stack below zero by half the row total.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.series.AreaSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.utils.GroupingUtils
import com.intellij.bigdatatools.visualization.charts.settings.data.type.AreaSeriesType
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettingsList
import com.intellij.bigdatatools.visualization.charts.utils.optSet
import com.intellij.bigdatatools.visualization.charts.utils.optSetProperty
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.getDoubleOrZero
import org.jetbrains.letsPlot.geom.geomArea
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab
import org.jetbrains.letsPlot.tooltips.layerTooltips
import kotlin.math.abs

class AreaSeriesSettings(val keys: List<ColumnSettings> = emptyList(),
                         val groups: List<ColumnSettings> = emptyList(),
                         val values: List<ColumnSettings> = emptyList(),
                         val areaType: AreaSeries.Type = AreaSeries.Type.Stacked,
                         var showLegend: Boolean = false,
) : SeriesSettings() {
  override val type: AreaSeriesType = AreaSeriesType.instance


  /**
   * Absent keys fall back to the empty or default values, and a missing areaType gives Stacked. An
   * areaType name that matches no enum constant makes valueOf throw.
   */
  constructor(json: JsonObject) : this(json.optColumnSettingsList("keys"),
                                       json.optColumnSettingsList("groups"),
                                       json.optColumnSettingsList("values"),
                                       if (json.has("areaType")) AreaSeries.Type.valueOf(json.get("areaType").asString) else AreaSeries.Type.Stacked,
                                       json.optBoolean("showLegend"))

  override fun toJson(): JsonObject {
    return JsonObject().also {
      it.addProperty("type", type.id)
      it.optSet("keys", keys)
      it.optSet("groups", groups)
      it.optSet("values", values)
      // areaType is always written, so a saved object always carries the mode the JSON constructor
      // reads back.
      it.addProperty("areaType", areaType.name)
      it.optSetProperty("showLegend", showLegend)
    }
  }

  /**
   * Only the column lists count, so settings that differ only in areaType or showLegend are still
   * empty when they have no columns.
   */
  override fun isEmpty(): Boolean = keys.isEmpty() && groups.isEmpty() && values.isEmpty()

  override fun equals(other: Any?): Boolean {
    return other is AreaSeriesSettings && other.keys == keys && other.groups == groups && other.values == values &&
           other.areaType == areaType && other.showLegend == showLegend
  }

  /**
   * The mode and legend flag carry over unchanged, and each column list is passed through
   * filterByDataFrame against the new frame.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): AreaSeriesSettings {
    return AreaSeriesSettings(filterByDataFrame(keys, dataFrame),
                              filterByDataFrame(groups, dataFrame),
                              filterByDataFrame(values, dataFrame),
                              areaType,
                              showLegend)
  }

  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {

    if (keys.isNotEmpty() && values.isNotEmpty()) {
      if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) return emptyList()
      val res = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()
      // The list is seeded with zeros, so in Stacked and Expanded modes the first layer rests on
      // zero.
      val previousColumnData = MutableList(res.xColumn.size) { 0.0 }
      var previousColumn = DoubleColumn("", previousColumnData)
      val sums = mutableListOf<Double>()
      if (areaType == AreaSeries.Type.Expanded) {
        // For a row with values 3 and -1 the total is 4, so Expanded later adds 75 and -25. The
        // sign stays in the numerator, and only the total uses absolute values.
        for (rowIndex in 0 until res.xColumn.size) {
          var sum = 0.0
          for (column in res.yColumns) {
            sum += abs(column.getDoubleOrZero(rowIndex))
          }
          sums.add(sum)
        }

      }
      if (areaType == AreaSeries.Type.Stream) {
        // The baseline of each row is shifted so the stacked areas are centered around zero
        for (rowIndex in 0 until res.xColumn.size) {
          var sum = 0.0
          var counter = 0
          for (column in res.yColumns) {
            if (column.isNotNull(rowIndex)) {
              sum += abs(column.getDoubleOrZero(rowIndex))
              counter++
            }
          }
          // For values 4 and 6 the baseline becomes -5, so the layers reach -1 and then 5, centred
          // on zero. A row whose cells are all null keeps a zero baseline.
          previousColumnData[rowIndex] = when {
            counter > 0 -> -sum / 2
            else -> 0.0
          }
        }
      }
      val result = mutableListOf<Feature>()
      for (column in res.yColumns) {
        val data = mutableListOf<Double>()
        if (areaType == AreaSeries.Type.Expanded) {
          for (rowIndex in 0 until previousColumn.size) {
            // A zero row total adds nothing, which avoids dividing by zero. Otherwise a value of 2
            // in a total of 8 adds 25 on top of the previous layer.
            data.add(previousColumn.getDoubleOrZero(rowIndex) + if (sums[rowIndex] == 0.0) 0.0 else column.getDoubleOrZero(rowIndex) * 100 / sums[rowIndex])
          }
        }
        else {
          for (rowIndex in 0 until previousColumn.size) {
            // Each point is the previous layer's top plus this column's value, with null cells
            // counted as zero.
            data.add(previousColumn.getDoubleOrZero(rowIndex) + column.getDoubleOrZero(rowIndex))
          }

        }
        val currentColumn = DoubleColumn(column.name, data)
        // The y series holds cumulative tops, so the tooltip below shows the stacked height rather
        // than the column's own value.
        val chartData = mutableMapOf(res.xColumn.name to res.xColumn.toList(),
                                     currentColumn.name to currentColumn.toList())
        // Offsetting by result.size gives each layer the next colour after chartIndex.
        val color = ChartStyle.instance.getColor(chartIndex + result.size)
        // The outline and fill share one colour, and each layer hides its legend whatever
        // showLegend holds.
        result.add(geomArea(data = chartData,
                            showLegend = false,
                            sampling = getSampling(res),
                            tooltips = layerTooltips().line("${res.xColumn.name}|@{${res.xColumn.name}}").line("${currentColumn.name}|@{${currentColumn.name}}"),
                            alpha = 0.3,
                            color = color,
                            fill = color) {
          x = res.xColumn.name
          y = currentColumn.name
        })
        // The next column stacks onto this layer's tops.
        previousColumn = currentColumn
      }
      // A single y-axis label built from the value columns is appended after all the layers.
      return result + ylab(getPresentableAxisText(values))
    }
    // Reached when keys or values is empty, and no layers are produced.
    logger.warn("Area settings series should have at least one X and one Y axis.")
    return emptyList()
  }

}
