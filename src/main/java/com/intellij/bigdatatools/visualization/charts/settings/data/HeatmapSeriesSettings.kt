/*
 * Holds the column choices for a point-based heatmap series (keys, values and sizes) and a legend
 * flag. The JSON constructor reads the same four names that toJson writes, so a round trip keeps
 * every setting. To draw, the keys column groups the data frame, and the values and sizes columns
 * are aggregated per group. The result is one point layer whose fill follows the aggregated sizes
 * and whose outline color comes from the chart index. A series with any of the three columns
 * unset, or naming columns absent from the frame, draws nothing.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.utils.GroupingUtils
import com.intellij.bigdatatools.visualization.charts.settings.data.type.HeatmapSeriesType
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettings
import com.intellij.bigdatatools.visualization.charts.utils.optSet
import com.intellij.bigdatatools.visualization.charts.utils.optSetProperty
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import org.jetbrains.letsPlot.geom.geomPoint
import org.jetbrains.letsPlot.intern.Layer
import java.awt.Color

class HeatmapSeriesSettings(x: ColumnSettings? = null,
                            y: ColumnSettings? = null,
                            val sizes: ColumnSettings? = null,
                            var showLegend: Boolean = false) : SeriesSettings() {
  override val type: HeatmapSeriesType = HeatmapSeriesType.instance
  /**
   * The x constructor argument is stored as keys and y as values, and JSON uses the names "keys"
   * and "values" for them.
   */
  val keys: ColumnSettings? = x
  val values: ColumnSettings? = y

  constructor(json: JsonObject) : this(json.optColumnSettings("keys"), json.optColumnSettings("values"), json.optColumnSettings("sizes"),
                                       json.optBoolean("showLegend"))


  override fun toJson(): JsonObject {
    val jsonObject = JsonObject()
    jsonObject.addProperty("type", type.id)
    jsonObject.optSet("keys", keys)
    jsonObject.optSet("values", values)
    jsonObject.optSet("sizes", sizes)
    jsonObject.optSetProperty("showLegend", showLegend)
    return jsonObject
  }

  /**
   * Only the three columns count, so a series with showLegend set but no columns is still empty.
   */
  override fun isEmpty(): Boolean = keys == null && sizes == null && values == null

  override fun equals(other: Any?): Boolean = other is HeatmapSeriesSettings
                                              && other.keys == keys
                                              && other.values == values
                                              && other.sizes == sizes
                                              && other.showLegend == showLegend

  /**
   * Each column goes through filterByDataFrame against the new frame in a fresh object, and
   * showLegend is carried over unchanged.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): HeatmapSeriesSettings =
    HeatmapSeriesSettings(filterByDataFrame(keys, dataFrame), filterByDataFrame(values, dataFrame), filterByDataFrame(sizes, dataFrame),
                          showLegend)

  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Layer> {
    // Copying into locals lets the null check below smart-cast them to non-null for the rest of
    // the method.
    val pointKeys = keys
    val pointValues = values
    val pointSizes = sizes

    // All three columns are required, so keys and values set with sizes null gives a warning and
    // no layer.
    if (pointKeys == null || pointValues == null || pointSizes == null) {
      logger.warn("Heatmap series should have one x, y and sizes data")
      return emptyList()
    }
    if (!dataFrameHasAllColumns(dataFrame, pointKeys, pointValues, pointSizes)) {
      return emptyList()
    }

    // Grouping by the key column gives one row per key, so each x gets a single aggregated y and
    // fill value.
    val groupedDf = GroupingUtils.getGroupedDataFrame(pointKeys, dataFrame)
    val xColumn = groupedDf[pointKeys.columnId]
    val yColumn = getAggregatedColumn(pointValues, groupedDf).cast<Number>()
    val sizesColumn = getAggregatedColumn(pointSizes, groupedDf).cast<Number>()
    // The color depends only on chartIndex, so series drawn with different indexes get different
    // outline colors.
    val color: Color = ChartStyle.instance.getColor(chartIndex)
    return listOf(
      geomPoint(data = mapOf(xColumn.name to xColumn.toList(), yColumn.name to yColumn.toList(),
                             sizesColumn.name to sizesColumn.toList()),
                showLegend = false, sampling = getSampling(xColumn), color = color, shape = 21) {
        // Shape 21 is a filled circle with an outline: color sets the outline and fill is mapped
        // to the sizes column.
        x = xColumn.name
        y = yColumn.name
        fill = sizesColumn.name
      }
    )
  }
}
