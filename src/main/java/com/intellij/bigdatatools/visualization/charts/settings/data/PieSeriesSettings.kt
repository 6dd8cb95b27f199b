/*
 * Holds the settings for a pie chart series: lists of key, group and value columns, plus flags for
 * percents and legend. It saves them to a JSON object and reads them back, and it turns them into
 * Lets-Plot pie layers for a data frame. The JSON constructor reads the same property names that
 * toJson writes. getLetsPlotLayer first checks the value list and that the columns are present. It
 * then takes one of two paths: with no keys or groups it plots a single value column, and
 * otherwise it groups the frame and labels slices from the joined grouping columns. Each failed
 * check returns an empty layer list.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.utils.GroupingUtils
import com.intellij.bigdatatools.visualization.charts.settings.data.type.PieSeriesType
import com.intellij.bigdatatools.visualization.charts.utils.optBoolean
import com.intellij.bigdatatools.visualization.charts.utils.optColumnSettingsList
import com.intellij.bigdatatools.visualization.charts.utils.optSet
import com.intellij.bigdatatools.visualization.charts.utils.optSetProperty
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.StringColumn
import org.jetbrains.letsPlot.Stat
import org.jetbrains.letsPlot.commons.values.Color
import org.jetbrains.letsPlot.geom.geomPie
import org.jetbrains.letsPlot.intern.Layer
import org.jetbrains.letsPlot.tooltips.layerTooltips

class PieSeriesSettings(val values: List<ColumnSettings> = emptyList(),
                        val groups: List<ColumnSettings> = emptyList(),
                        val keys: List<ColumnSettings> = emptyList(),
                        var showPercents: Boolean = false,
                        var showLegend: Boolean = true) : SeriesSettings() {

  /**
   * Fields are matched by name here, so the JSON order does not matter; showLegend falls back to
   * true when the property is missing.
   */
  constructor(json: JsonObject) : this(
    keys = json.optColumnSettingsList("keys"),
    groups = json.optColumnSettingsList("groups"),
    values = json.optColumnSettingsList("values"),
    showPercents = json.optBoolean("showPercents"),
    showLegend = json.optBoolean("showLegend", true)
  )

  override val type: PieSeriesType = PieSeriesType.instance

  /**
   * Uses the same property names the JSON constructor reads, plus the series type id.
   */
  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", type.id)
      optSet("keys", keys)
      optSet("groups", groups)
      optSet("values", values)
      optSetProperty("showPercents", showPercents)
      optSetProperty("showLegend", showLegend)
    }
  }

  /**
   * The flags play no part here, so a series that only has showPercents or showLegend set still
   * counts as empty.
   */
  override fun isEmpty(): Boolean {
    return keys.isEmpty() && groups.isEmpty() && values.isEmpty()
  }

  override fun equals(other: Any?): Boolean {
    return other is PieSeriesSettings && other.keys == keys && other.groups == groups && other.values == values
           && other.showPercents == showPercents
           && other.showLegend == showLegend
  }

  /**
   * Arguments follow the primary constructor order (values, groups, keys); the two flags are
   * passed through unchanged.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): PieSeriesSettings {
    return PieSeriesSettings(
      filterByDataFrame(values, dataFrame),
      filterByDataFrame(groups, dataFrame),
      filterByDataFrame(keys, dataFrame),
      showPercents, showLegend
    )
  }

  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Layer> {
    // A value column is required on both paths, because slice sizes always come from
    // values.first() or from the full value list.
    if (values.isEmpty()) {
      logger.warn("Pie series should have one categories axis.")
      return emptyList()
    }

    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) return emptyList()

    val result = mutableListOf<Layer>()
    // Here keys is empty, so keys.firstOrNull() is null below: the first value column is taken as
    // is, without aggregation, and no label column is set.
    return if (keys.isEmpty() && groups.isEmpty()) {
      val df = GroupingUtils.getGroupedDataFrame(keys, dataFrame)

      val mainColumn: Column<Number> = if (keys.firstOrNull() == null)
        df[values.first().columnId].cast<Number>()
      else getAggregatedColumn(values.first(), df).cast<Number>()

      if (!mainColumn.isNumerical) {
        logger.warn("Pie series accepts only number column.")
        return emptyList()
      }

      val labelColumn = when {
        keys.firstOrNull() == null -> null
        df.has(keys.first().columnId.name) -> df[keys.first().columnId]
        else -> null
      }

      val df2DataMap = mutableMapOf<String, List<Any?>>(mainColumn.name to mainColumn.toList())
      if (labelColumn != null)
        df2DataMap[labelColumn.name] = labelColumn.toList()

      // Each tooltip line takes the form "title|@{variable}", so the column name is shown next to
      // its value.
      val tooltips = layerTooltips()
        .line("${mainColumn.name}|@{${mainColumn.name}}")
        .let { if (labelColumn != null) it.line("${labelColumn.name}|@{${labelColumn.name}}") else it }

      // size 1 with sizeUnit "y" sets the pie size in y units; the transparent colour drops the
      // slice outlines.
      result.add(geomPie(df2DataMap,
                         sampling = getSampling(mainColumn),
                         size = 1,
                         color = Color.TRANSPARENT,
                         sizeUnit = "y",
                         showLegend = showLegend,
                         tooltips = tooltips) {
        // slice sets the angular share; fill, when a label column exists, colours the slices by
        // label.
        slice = mainColumn.name
        if (labelColumn != null)
          fill = labelColumn.name
      })
      result
    }
    else {
      // The frame is grouped by keys followed by groups, and the slice labels come from those same
      // columns joined together.
      val df = GroupingUtils.getGroupedDataFrame(keys + groups, dataFrame)

      val labelColumn = GroupingUtils.getJoinedColumn(keys + groups, df)
      val finalLabelColumn: StringColumn
      val mainColumn: Column<*>
      if (values.size != 1) {
        // Each value column contributes its own slices; the labels are repeated once per value column.
        val hasDifferentTypes = values.any { df[it.columnId].type != df[values.first().columnId].type }
        val finalLabelData = ArrayList<String?>(labelColumn.size * values.size)
        val finalMainColumn: ArrayList<Number?> = if (hasDifferentTypes)
          arrayListOf<Number?>()
        else df[values.first().columnId].type.createDataArray() as ArrayList<Number?>

        values.forEach { valueSettings ->
          val col = getAggregatedColumn(valueSettings, df)
          if (hasDifferentTypes) {
            for (i in 0 until col.size) {
              finalMainColumn.add(col.getDouble(i))
            }
          }
          else finalMainColumn.addAll(col.toList() as Collection<Number>)
        }

        // Mixed types give a DoubleColumn named "values" built through getDouble. Uniform types
        // reuse the first column's type to build a column named "data".
        mainColumn = if (hasDifferentTypes) {
          val data = arrayListOf<Double?>()
          values.forEach { valueSettings ->
            val col = getAggregatedColumn(valueSettings, df)
            for (i in 0 until col.size) {
              data.add(col.getDouble(i))
            }
          }
          DoubleColumn("values", data)
        }
        else {
          val data = df[values.first().columnId].type.createDataArray() as ArrayList<Number>
          values.forEach { valueSettings ->
            val col = getAggregatedColumn(valueSettings, df)
            data.addAll(col.toList() as Collection<Number>)
          }
          df[values.first().columnId].type.createDataColumn("data", data).cast<Number>()
        }

        // Repeating the labels once per value column keeps label i next to value i. For example,
        // labels A,B,C with two value columns give the values col1(A,B,C),col2(A,B,C) and the
        // labels A,B,C,A,B,C, so there are six slices.
        values.forEach { _ ->
          finalLabelData.addAll(labelColumn.toList())
        }

        finalLabelColumn = StringColumn(labelColumn.name, finalLabelData)
      }
      else {
        // Only one value column exists on this path, so naming values.first() in the warning names
        // the failing column.
        if (values.any { !columnAggregationSupported(it, df) }) {
          logger.warn("Column ${values.first().columnId.name} aggregation ${values.first().modifier.title} not supported in pie chart.")
          return emptyList()
        }
        mainColumn = getAggregatedColumn(values.first(), df).cast<Number>()

        if (!mainColumn.isNumerical) {
          logger.warn("Pie series accepts only numerical column, but ${mainColumn.name} is not numerical.")
          return emptyList()
        }
        // With one value column, the labels line up row for row with the aggregated values without
        // repetition.
        finalLabelColumn = labelColumn
      }

      // The label line comes before the value line, matching the order of the data map below.
      val tooltips = layerTooltips()
        .line("${finalLabelColumn.name}|@{${finalLabelColumn.name}}")
        .line("${mainColumn.name}|@{${mainColumn.name}}")


      // Stat.identity draws each row as its own slice, using its value as given; the rows have
      // already been aggregated above.
      result.add(geomPie(mapOf(mainColumn.name to mainColumn.toList(),
                               finalLabelColumn.name to finalLabelColumn.toList()), showLegend = showLegend,
                         stat = Stat.identity, sampling = getSampling(mainColumn), size = 1, color = Color.TRANSPARENT,
                         sizeUnit = "y", tooltips = tooltips) {
        // Slices are sized by the aggregated values and coloured by the joined label.
        slice = mainColumn.name
        fill = finalLabelColumn.name
      })

      result
    }
  }
}
