/*
 * Holds the shared contract for one chart series and the helpers its implementations lean on. A
 * series is restored from JSON by matching its "type" id against the registered SeriesTypes and
 * handing the object to that type's factory. When the data frame changes, stored column references
 * are resolved again against the new frame and dropped if missing. Before plotting, callers can
 * check that every referenced column exists and that the chosen modifier supports the column, then
 * build the aggregated column, with sampling picked from the x column's size.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.utils.GroupingResult
import com.intellij.bigdatatools.visualization.charts.settings.data.type.SeriesType
import com.intellij.bigdatatools.visualization.charts.settings.data.type.SeriesTypes
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Count
import com.intellij.bigdatatools.visualization.dataframe.aggregation.First
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Last
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Mad
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Max
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Mean
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Median
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Min
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Prod
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Std
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Sum
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Var
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.text.StringUtil
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.intern.layer.SamplingOptions
import org.jetbrains.letsPlot.sampling.samplingNone
import org.jetbrains.letsPlot.sampling.samplingSystematic

abstract class SeriesSettings {
  abstract val type: SeriesType

  abstract fun isEmpty(): Boolean

  abstract fun filterByNewDataFrame(dataFrame: DataFrame): SeriesSettings

  abstract fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature>

  abstract fun toJson(): JsonObject

  /**
   * Declared abstract so every concrete series must define its own equality rather than inherit
   * identity comparison.
   */
  abstract override fun equals(other: Any?): Boolean

  companion object {
    /**
     * The logger category is taken from the companion object's class; being protected and static,
     * it is shared by all subclasses.
     */
    @JvmStatic
    protected val logger: Logger = Logger.getInstance(javaClass)

    fun getSampling(data: GroupingResult): SamplingOptions {
      return getSampling(data.xColumn)
    }

    fun getSampling(column: Column<*>): SamplingOptions {
      // Sampling starts above 4000 rows, and the argument is size/2/1000 in integer division. So
      // 10000 rows give samplingSystematic(5), 5999 rows give 2, and exactly 4000 rows get
      // samplingNone.
      return if (column.size > 2 * 2 * 1000) samplingSystematic(column.size / 2 / 1000) else samplingNone
    }

    fun filterByDataFrame(columnsSettings: List<ColumnSettings>, dataFrame: DataFrame): List<ColumnSettings> {
      // Keeps the input order and drops every setting whose column the new frame lacks.
      return columnsSettings.mapNotNull { filterByDataFrame(it, dataFrame) }
    }

    fun filterByDataFrame(columnSettings: ColumnSettings?, dataFrame: DataFrame): ColumnSettings? {
      if (columnSettings == null) return null
      // The column is looked up by name, not by its old id, so a column that is present under the
      // same name in the new frame is still matched.
      if (!dataFrame.has(columnSettings.columnId.name)) return null
      val column = dataFrame.get(columnSettings.columnId.name)
      // The id is re-derived from the new frame, so the result points into that frame while
      // keeping the original modifier.
      val id = dataFrame.getColumnId(column) ?: return null
      return ColumnSettings(id, columnSettings.modifier)
    }

    fun getPresentableAxisText(columnSettings: Collection<ColumnSettings>, separator: CharSequence = ", "): String {
      val presentation = columnSettings.joinToString(separator) { col -> col.name }
      // With a suffix length of 0, a joined label longer than 60 characters keeps its beginning
      // and ends in an ellipsis.
      return StringUtil.shortenTextWithEllipsis(presentation, 60, 0)
    }

    fun fromJson(json: JsonObject): SeriesSettings? {
      // The JSON must carry a string "type" member; its value selects the factory in fromType.
      return fromType(json["type"].asString, json)
    }

    fun fromType(type: String, json: JsonObject): SeriesSettings? {
      val known = SeriesTypes.types.find { it.id == type }
      // An unknown id is logged as an error and yields null, so callers must be ready for a
      // missing series.
      if (known == null) {
        logger.error("Unsupported series type $type")
        return null
      }
      return known.createSettings(json)
    }

    /**
     * Checks by columnId, not by name, and returns true when no lists or only empty lists are
     * passed.
     */
    fun dataFrameHasAllColumns(dataFrame: DataFrame, vararg columnsLists: List<ColumnSettings>): Boolean {
      for (list in columnsLists) {
        for (column in list) {
          if (!dataFrame.has(column.columnId)) {
            return false
          }
        }
      }
      return true
    }

    fun dataFrameHasAllColumns(dataFrame: DataFrame, vararg columns: ColumnSettings): Boolean {
      for (column in columns) {
        if (!dataFrame.has(column.columnId)) {
          return false
        }
      }
      return true
    }

    fun columnAggregationSupported(y: ColumnSettings, df: DataFrame): Boolean {
      val aggregation = y.modifier
      // Only Mean, Var, Mad, Std and Prod ask the column whether it is supported. Every other
      // modifier is accepted without looking at the data.
      return when (aggregation) {
        ColumnModifier.Mean -> Mean.supports(df.get(y.columnId))
        ColumnModifier.Var -> Var.supports(df.get(y.columnId))
        ColumnModifier.Mad -> Mad.supports(df.get(y.columnId))
        ColumnModifier.Std -> Std.supports(df.get(y.columnId))
        ColumnModifier.Prod -> Prod.supports(df.get(y.columnId))
        ColumnModifier.Sum -> true
        ColumnModifier.Count -> true
        ColumnModifier.Median -> true
        ColumnModifier.First -> true
        ColumnModifier.Last -> true
        ColumnModifier.Min -> true
        ColumnModifier.Max -> true
        ColumnModifier.None -> true
        ColumnModifier.Group, ColumnModifier.GroupAndSort -> true
      }
    }

    fun getAggregatedColumn(y: ColumnSettings, df: DataFrame): Column<Any> {
      val aggregation = y.modifier
      // Each aggregating modifier runs its processor on the column found by id, and the result is
      // cast to Column<Any>. None, Group and GroupAndSort return the raw column unchanged.
      return when (aggregation) {
        ColumnModifier.Mean -> Mean.process(df.get(y.columnId)).cast()
        ColumnModifier.Median -> Median.process(df.get(y.columnId)).cast()
        ColumnModifier.Var -> Var.process(df.get(y.columnId)).cast()
        ColumnModifier.Mad -> Mad.process(df.get(y.columnId)).cast()
        ColumnModifier.Std -> Std.process(df.get(y.columnId)).cast()
        ColumnModifier.Prod -> Prod.process(df.get(y.columnId)).cast()
        ColumnModifier.Sum -> Sum.process(df.get(y.columnId)).cast()
        ColumnModifier.Count -> Count.process(df.get(y.columnId)).cast()
        ColumnModifier.First -> First.process(df.get(y.columnId)).cast()
        ColumnModifier.Last -> Last.process(df.get(y.columnId)).cast()
        ColumnModifier.Min -> Min.process(df.get(y.columnId)).cast()
        ColumnModifier.Max -> Max.process(df.get(y.columnId)).cast()
        ColumnModifier.None -> df.get(y.columnId).cast()
        ColumnModifier.Group, ColumnModifier.GroupAndSort -> df.get(y.columnId).cast()
      }
    }
  }
}
