/*
 * Holds the column choices and display flags for one line-chart series, converts them to and from
 * JSON, and turns them into Lets-Plot layers. The JSON constructor and toJson use the same six
 * property names. filterByNewDataFrame rebuilds the settings against another data frame and keeps
 * the flags. getLetsPlotLayer first checks the columns and groups the data through GroupingUtils.
 * It then adds one line or step layer per Y column, an optional point layer for each, and a y-axis
 * label.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.utils.GroupingUtils
import com.intellij.bigdatatools.visualization.charts.settings.data.type.LineSeriesType
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettingsList
import com.intellij.bigdatatools.visualization.charts.utils.optSet
import com.intellij.bigdatatools.visualization.charts.utils.optSetProperty
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import org.jetbrains.letsPlot.geom.geomLine
import org.jetbrains.letsPlot.geom.geomPoint
import org.jetbrains.letsPlot.geom.geomStep
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab
import org.jetbrains.letsPlot.tooltips.layerTooltips

class LineSeriesSettings(val keys: List<ColumnSettings> = emptyList(),
                         val groups: List<ColumnSettings> = emptyList(),
                         val values: List<ColumnSettings> = emptyList(),
                         var stepped: Boolean = false,
                         var showPoints: Boolean = false,
                         var showLegend: Boolean = false) : SeriesSettings() {
  /**
   * Reads the same keys that toJson writes, so a saved series can be rebuilt from its JSON.
   */
  constructor(json: JsonObject) : this(json.optColumnSettingsList("keys"), json.optColumnSettingsList("groups"),
                                       json.optColumnSettingsList("values"), json.optBoolean("stepped"),
                                       json.optBoolean("showPoints"), json.optBoolean("showLegend"))

  override val type: LineSeriesType = LineSeriesType.instance

  override fun toJson(): JsonObject {
    val res = JsonObject()
    res.addProperty("type", type.id)
    res.optSet("keys", keys)
    res.optSet("groups", groups)
    res.optSet("values", values)
    res.optSetProperty("stepped", stepped)
    res.optSetProperty("showPoints", showPoints)
    res.optSetProperty("showLegend", showLegend)
    return res
  }

  /**
   * Only the column lists count here, so a series with no columns is empty even if stepped or
   * showPoints is set.
   */
  override fun isEmpty(): Boolean = keys.isEmpty() && groups.isEmpty() && values.isEmpty()

  override fun equals(other: Any?): Boolean {
    return other is LineSeriesSettings && other.keys == keys && other.groups == groups && other.values == values &&
           other.stepped == stepped && other.showPoints == showPoints && other.showLegend == showLegend
  }

  /**
   * Each of the three column lists is filtered on its own, and the three flags are copied
   * unchanged.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): LineSeriesSettings {
    return LineSeriesSettings(SeriesSettings.filterByDataFrame(keys, dataFrame), SeriesSettings.filterByDataFrame(groups, dataFrame),
                              SeriesSettings.filterByDataFrame(values, dataFrame), stepped, showPoints, showLegend)
  }

  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    // Groups may be empty, but a line needs at least one key and one value column.
    if (keys.isEmpty() || values.isEmpty()) {
      logger.warn("Line series should have at least one X and one Y axis.")
      return emptyList()
    }

    // If any referenced column is absent from the frame, no layers are produced.
    if (!SeriesSettings.dataFrameHasAllColumns(dataFrame, keys, groups, values)) return emptyList()

    // A null grouping result also ends with no layers and no axis label.
    val res = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()

    val plotLayers = ArrayList<Feature>()
    // Each Y column gets its own two-column map keyed by column name, so the tooltip's @{name}
    // references and the aesthetic mapping find the data.
    for (yColumn in res.yColumns) {
      val df = mapOf(
        res.xColumn.name to res.xColumn.toList(),
        yColumn.name to yColumn.toList()
      )
      // The colour index moves with the layers already added. For example, with chartIndex 0 and
      // showPoints on, the first Y column uses colour 0 and adds two layers, so the second uses
      // colour 2.
      val color = ChartStyle.instance.getColor(chartIndex + plotLayers.size)
      val tooltip = layerTooltips()
        .line("${res.xColumn.name}|@{${res.xColumn.name}}")
        .line("${yColumn.name}|@{${yColumn.name}}")


      // The stepped flag picks geomStep over geomLine, and both get the same sampling, tooltip and
      // colour.
      if (stepped) {
        plotLayers.add(geomStep(df,
                                sampling = SeriesSettings.getSampling(res), tooltips = tooltip, color = color, mapping = {
            x = res.xColumn.name
            y = yColumn.name
          }))
      }
      else plotLayers.add(geomLine(df,
                                   sampling = SeriesSettings.getSampling(res),
                                   tooltips = tooltip,
                                   color = color,
                                   mapping = {
                                     x = res.xColumn.name
                                     y = yColumn.name
                                   }))
      // Points reuse the line's colour and sampling but get no tooltip of their own.
      if (showPoints) {
        plotLayers.add(geomPoint(df,
                                 sampling = SeriesSettings.getSampling(res),
                                 color = color,
                                 mapping = {
                                   x = res.xColumn.name
                                   y = yColumn.name
                                 }))
      }
    }
    // The axis label is built from the configured value columns, not from the grouped Y column
    // names.
    return plotLayers + ylab(SeriesSettings.getPresentableAxisText(values))
  }
}
