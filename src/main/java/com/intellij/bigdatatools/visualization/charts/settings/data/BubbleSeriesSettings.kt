/*
 * Holds the column choices for a bubble chart series: x keys, grouping columns, y values and
 * sizes. It reads them from Gson JSON and writes them back under the same keys, and it can rebuild
 * itself by passing each list through filterByDataFrame against a new frame. getLetsPlotLayer
 * first groups the data with GroupingUtils. It then draws one lets-plot point layer per resulting
 * y column, each with its own size column and colour, and adds a y-axis label after the layers.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.utils.GroupingUtils
import com.intellij.bigdatatools.visualization.charts.settings.data.type.BubbleSeriesType
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettingsList
import com.intellij.bigdatatools.visualization.charts.utils.optSet
import com.intellij.bigdatatools.visualization.charts.utils.optSetProperty
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleColumn
import org.jetbrains.letsPlot.geom.geomPoint
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab
import org.jetbrains.letsPlot.tooltips.layerTooltips

class BubbleSeriesSettings(
  val keys: List<ColumnSettings> = emptyList(),
  val groups: List<ColumnSettings> = emptyList(),
  val values: List<ColumnSettings> = emptyList(),
  val sizes: List<ColumnSettings> = emptyList(),
  var showLegend: Boolean = false
) : SeriesSettings() {

  override val type = BubbleSeriesType.instance

  /**
   * Reads the same keys that toJson writes, so the two stay in step.
   */
  constructor(json: JsonObject) : this(json.optColumnSettingsList("keys"),
                                       json.optColumnSettingsList("groups"),
                                       json.optColumnSettingsList("values"),
                                       json.optColumnSettingsList("sizes"),
                                       json.optBoolean("showLegend"))

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      // The type id is written alongside the data, but this class's JSON constructor does not read
      // it back.
      addProperty("type", type.id)
      optSet("keys", keys)
      optSet("groups", groups)
      optSet("values", values)
      optSet("sizes", sizes)
      optSetProperty("showLegend", showLegend)
    }
  }

  /**
   * The showLegend flag plays no part here, so settings that hold only the flag count as empty.
   */
  override fun isEmpty() = keys.isEmpty() && groups.isEmpty() && values.isEmpty() && sizes.isEmpty()

  override fun equals(other: Any?): Boolean {
    return (other is BubbleSeriesSettings
            && other.keys == keys
            && other.groups == groups
            && other.values == values
            && other.sizes == sizes
            && other.showLegend == showLegend)
  }

  override fun filterByNewDataFrame(dataFrame: DataFrame) = BubbleSeriesSettings(
    filterByDataFrame(keys, dataFrame),
    filterByDataFrame(groups, dataFrame),
    filterByDataFrame(values, dataFrame),
    filterByDataFrame(sizes, dataFrame),
    showLegend
  )

  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    // Keys and values are both required; groups and sizes are optional.
    if (!(keys.isNotEmpty() && values.isNotEmpty())) {
      logger.warn("Bubble series should have at least one X and one Y axis.")
      return listOf()
    }

    // The size columns are not passed to this check; they are looked up later through
    // getAggregatedColumn.
    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) return listOf()

    // A null grouping result yields no layers at all.
    val res = GroupingUtils.get(dataFrame, keys, groups, values) ?: return listOf()
    // Index i selects both the size column and the colour for each y column. With three y columns
    // and two sizes, layers 0 and 1 use sizes[0] and sizes[1], and layer 2 gets the constant
    // fallback. With exactly one size, every layer uses that one.
    return res.yColumns.mapIndexed { i, yColumn ->
      val size = if (sizes.size == 1) {
        getAggregatedColumn(sizes.first(), res.dataFrame)
      }
      else if (sizes.isNotEmpty() && i < sizes.size) {
        getAggregatedColumn(sizes[i], res.dataFrame)
      }
      else {
        // The fallback has a constant size of 1.0 per x row, so all bubbles are equal. It is named
        // "size" when no sizes exist, otherwise after the first size column.
        DoubleColumn(
          when {
            sizes.isEmpty() -> "size"
            else -> sizes.first().columnId.name
          },
          MutableList(res.xColumn.size) { 1.0 }
        )
      }.cast<Double>()

      val tooltips = layerTooltips()
        .line(res.xColumn.name + "|@{" + res.xColumn.name + "}")
        .line(yColumn.name + "|@{" + yColumn.name + "}")
      // The size tooltip line is added only when i indexes into sizes.
      if (sizes.isNotEmpty() && i < sizes.size) {
        tooltips.line(size.name + "|@{" + size.name + "}")
      }
      // Colours are indexed by chartIndex + i, so a series at chartIndex 2 with three y columns
      // takes colours 2, 3 and 4.
      val color = ChartStyle.instance.getColor(chartIndex + i)
      geomPoint(
        mapOf(res.xColumn.name to res.xColumn.toList(), yColumn.name to yColumn.toList(), size.name to size.toList()),
        showLegend = false,
        tooltips = tooltips,
        color = color,
        sampling = getSampling(res),
      ) { x = res.xColumn.name; y = yColumn.name; this.size = size.name }
    } + ylab(getPresentableAxisText(values))
  }
}
