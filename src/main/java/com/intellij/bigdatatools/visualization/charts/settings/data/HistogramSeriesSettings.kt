/*
 * Holds the column choices for a histogram series (lists of key, group and value columns) and a
 * legend flag. The JSON constructor and toJson use the same names, so settings survive a round
 * trip. Drawing needs at least one key and one value column, all present in the frame.
 * GroupingUtils.get then yields one x column and several y columns, and the x column must be
 * numeric. Each numeric y column becomes one histogram layer weighted by that column. A y-axis
 * label built from the value columns is appended after the layers.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.utils.GroupingUtils
import com.intellij.bigdatatools.visualization.charts.settings.data.type.HistogramSeriesType
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettingsList
import com.intellij.bigdatatools.visualization.charts.utils.optSet
import com.intellij.bigdatatools.visualization.charts.utils.optSetProperty
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import org.jetbrains.letsPlot.geom.geomHistogram
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab
import org.jetbrains.letsPlot.tooltips.layerTooltips
import java.awt.Color

class HistogramSeriesSettings(val keys: List<ColumnSettings> = emptyList(),
                              val groups: List<ColumnSettings> = emptyList(),
                              val values: List<ColumnSettings> = emptyList(),
                              var showLegend: Boolean = false) : SeriesSettings() {
  override val type: HistogramSeriesType = HistogramSeriesType.instance

  constructor(json: JsonObject) : this(json.optColumnSettingsList("keys"), json.optColumnSettingsList("groups"),
                                       json.optColumnSettingsList("values"), json.optBoolean("showLegend"))

  override fun toJson(): JsonObject {
    val jsonObject = JsonObject()
    jsonObject.addProperty("type", type.id)
    jsonObject.optSet("keys", keys)
    jsonObject.optSet("groups", groups)
    jsonObject.optSet("values", values)
    jsonObject.optSetProperty("showLegend", showLegend)

    return jsonObject
  }

  /**
   * Only the three lists count, so showLegend alone never makes the series non-empty.
   */
  override fun isEmpty(): Boolean = keys.isEmpty() && groups.isEmpty() && values.isEmpty()

  override fun equals(other: Any?): Boolean = other is HistogramSeriesSettings
                                              && other.keys == keys
                                              && other.groups == groups
                                              && other.values == values
                                              && other.showLegend == showLegend

  /**
   * Each list is filtered against the new frame and may come back shorter or empty. showLegend is
   * kept as is.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): HistogramSeriesSettings =
    HistogramSeriesSettings(filterByDataFrame(keys, dataFrame), filterByDataFrame(groups, dataFrame),
                            filterByDataFrame(values, dataFrame), showLegend)

  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    // Groups may be empty, but keys and values must each have at least one column.
    if (keys.isEmpty() || values.isEmpty()) {
      logger.warn("Line series should have at least one X and one Y axis.")
      return emptyList()
    }
    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) {
      return emptyList()
    }

    // A null result from grouping means there is nothing to plot, so no layers and no axis label
    // are returned.
    val preparedData = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()

    // Only x is checked here, and non-numeric y columns are skipped one by one in the loop below.
    if (!preparedData.xColumn.isNumerical) {
      logger.warn("Histogram series accepts only number column.")
      return emptyList()
    }
    val result = arrayListOf<Feature>()

    preparedData.yColumns.filter { it.isNumerical }.forEach { column ->
      val color: Color = ChartStyle.instance.getColor(chartIndex + result.size)
      // In each tooltip line the text before "|" is the label and the @{...} part is the value of
      // that column.
      val tooltips = layerTooltips()
        .line(
          "${preparedData.xColumn.name}|@{${preparedData.xColumn.name}}"
        ).line(
          "${column.name}|@{${column.name}}"
        )

      // The bin width is fixed at 0.5 whatever the range of the x data.
      result.add(geomHistogram(data = mapOf(preparedData.xColumn.name to preparedData.xColumn.toList(),
                                            column.name to column.toList()),
                               showLegend = false, binWidth = 0.5, tooltips = tooltips, color = color,
                               sampling = getSampling(preparedData)) {
        x = preparedData.xColumn.name
        // y is mapped only when there is a single y column; with several columns each layer relies
        // on weight alone.
        if (preparedData.yColumns.size == 1) {
          y = column.name
        }
        // Weighting by the column makes each bin sum that column's values instead of counting
        // rows.
        weight = column.name
      })
    }

    // The label goes after every layer and is added even when no y column was numeric, so the
    // result can hold only the label.
    result.add(ylab(getPresentableAxisText(values)))


    return result
  }
}
