/*
 * Holds the settings for a bar-chart series and turns them into a Lets-Plot bar layer. The
 * settings are built either from defaults or from a JSON object, and toJson writes them back out
 * under the same keys. getLetsPlotLayer first checks that there are keys and values and that every
 * column is present. It then groups the data through GroupingUtils, keeps only the numerical y
 * columns, and builds one geomBar. With one value column the layer is a single color; with
 * several, the data is reshaped to long format and colored by column name. filterByNewDataFrame
 * returns a copy whose column lists are filtered against another data frame.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.core.utils.GroupingUtils
import com.intellij.bigdatatools.visualization.charts.settings.data.type.BarSeriesType
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettingsList
import com.intellij.bigdatatools.visualization.charts.utils.optSet
import com.intellij.bigdatatools.visualization.charts.utils.optSetProperty
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import org.jetbrains.letsPlot.geom.geomBar
import org.jetbrains.letsPlot.intern.Layer
import org.jetbrains.letsPlot.intern.PosKind
import org.jetbrains.letsPlot.intern.layer.PosOptions
import org.jetbrains.letsPlot.tooltips.layerTooltips

/**
 * The three column lists are fixed at construction, while horizontal, stacked and showLegend are
 * mutable vars; equals compares all six.
 */
class BarSeriesSettings(horizontal: Boolean = false,
                        stacked: Boolean = false,
                        val keys: List<ColumnSettings> = listOf(),
                        val groups: List<ColumnSettings> = listOf(),
                        val values: List<ColumnSettings> = listOf(),
                        showLegend: Boolean = false) : SeriesSettings() {
    override val type = BarSeriesType.instance
    var horizontal = horizontal
    var stacked = stacked
    var showLegend = showLegend

    /**
     * Only the column lists count here, so a series whose flags are set but whose lists are all
     * empty is still empty.
     */
    override fun isEmpty(): Boolean {
        return keys.isEmpty() && groups.isEmpty() && values.isEmpty()
    }

    override fun equals(other: Any?): Boolean {
        return other is BarSeriesSettings && other.horizontal == horizontal && other.stacked == stacked &&
               other.keys == keys && other.groups == groups && other.values == values && other.showLegend == showLegend
    }

    /**
     * The flags are copied unchanged, and each column list is filtered against dataFrame on its
     * own.
     */
    override fun filterByNewDataFrame(dataFrame: DataFrame): BarSeriesSettings {
        return BarSeriesSettings(horizontal, stacked, filterByDataFrame(keys, dataFrame), filterByDataFrame(groups, dataFrame),
                                 filterByDataFrame(values, dataFrame), showLegend)
    }

    override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Layer> {
        // Groups may be empty, but without a key or a value column no layer can be built, so the
        // result is an empty list.
        if (keys.isEmpty() || values.isEmpty()) {
            logger.warn("Bar series should have one categories and at least one value axis")
            return listOf()
        }
        if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) return listOf()

        val result = GroupingUtils.get(dataFrame, keys, groups, values) ?: return listOf()

        // Non-numerical y columns are dropped, and if none remain the series draws nothing.
        val barsColumns = result.yColumns.filter { it.isNumerical }
        if (barsColumns.isEmpty()) {
            return listOf()
        }

        if (barsColumns.size == 1) {
            val data = mapOf(result.xColumn.name to result.xColumn.toList(),
                             barsColumns.first().name to barsColumns.first().toList())
            val color = ChartStyle.instance.getColor(chartIndex)
            // Horizontal bars use orientation "y". Stacked bars pile on top of each other;
            // otherwise they dodge side by side.
            return listOf(geomBar(data = data, showLegend = false, sampling = getSampling(result), orientation = if (horizontal) "y" else "x",
                                  position = PosOptions(if (stacked) PosKind.STACK else PosKind.DODGE),
                                  color = color, fill = color, tooltips = layerTooltips()
                    .line("${result.xColumn.name}|@{${result.xColumn.name}}")
                    .line("${barsColumns.first().name}|@{${barsColumns.first().name}}")
            ) {
                // The axes swap when horizontal, so the value column always lies along the bar
                // length.
                if (horizontal) {
                    x = barsColumns.first().name
                    y = result.xColumn.name
                }
                else {
                    x = result.xColumn.name
                    y = barsColumns.first().name

                }
                // Using the value column as weight makes the bar height the sum of the values
                // rather than a count of rows.
                weight = barsColumns.first().name
            })
        }
        else {
            // Group names are joined into one label, so groups "a" and "b" give the column name
            // "a, b".
            val groupColumnName = groups.joinToString(", ") { it.name }
            val yColumnName = getPresentableAxisText(values)

            // Long format: the x values repeated per value column, the column name as group, the values concatenated
            val data = mutableMapOf<String, List<Any?>>(
                result.xColumn.name to barsColumns.indices.flatMap { result.xColumn.toList() },
                groupColumnName to barsColumns.indices.flatMap { index -> List(size = result.xColumn.size) { barsColumns[index].name } },
                yColumnName to barsColumns.indices.flatMap { barsColumns[it].toList() }
            )
            // For example, x with 3 rows and value columns A and B gives 6 rows: x repeated twice,
            // group A,A,A,B,B,B, and A's values followed by B's. size = 0 draws no bar outline.
            return listOf(geomBar(data = data, showLegend = false, sampling = getSampling(result), orientation = if (horizontal) "y" else "x",
                                  position = PosOptions(if (stacked) PosKind.STACK else PosKind.DODGE),
                                  size = 0,
                                  tooltips = layerTooltips()
                                          .line("${result.xColumn.name}|@{${result.xColumn.name}}")
                                          .line("@{${groupColumnName}}  @{${yColumnName}}")) {
                // Fill is mapped to the value column's name, so each value column gets its own
                // color.
                fill = groupColumnName
                if (horizontal) {
                    x = yColumnName
                    y = result.xColumn.name
                }
                else {
                    x = result.xColumn.name
                    y = yColumnName

                }
                // As in the single-column case, the weight makes bar heights sum the values.
                weight = yColumnName
            })
        }
    }

    /**
     * Reads the same keys that toJson writes; the "type" entry is not read here.
     */
    constructor(json: JsonObject) : this(
            horizontal = json.optBoolean("horizontal"),
            stacked = json.optBoolean("stacked"),
            keys = json.optColumnSettingsList("keys"),
            groups = json.optColumnSettingsList("groups"),
            values = json.optColumnSettingsList("values"),
            showLegend = json.optBoolean("showLegend")
    )

    override fun toJson(): JsonObject = JsonObject().apply {
        // The series type id is stored alongside the settings so the JSON records which series
        // kind it describes.
        addProperty("type", type.id)
        optSetProperty("horizontal", horizontal)
        optSetProperty("stacked", stacked)
        optSet("keys", keys)
        optSet("groups", groups)
        optSet("values", values)
        optSetProperty("showLegend", showLegend)
    }
}
