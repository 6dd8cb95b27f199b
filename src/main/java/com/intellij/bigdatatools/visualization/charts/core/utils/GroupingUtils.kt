/*
 * Turns a data frame plus x, group and y column settings into chart-ready columns. get first
 * regroups the frame by all x and group columns through getGroupedDataFrame, sorting a copy
 * beforehand when a GroupAndSort modifier asks for it. It then derives one x column and maps each
 * grouped row to a slot in it. Y columns are aggregated through SeriesSettings and, when groups
 * exist, split into one null-padded series per combination of group values.
 */
package com.intellij.bigdatatools.visualization.charts.core.utils

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.DataFrameImpl
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.bigdatatools.visualization.dataframe.columns.StringColumn
import com.intellij.openapi.diagnostic.Logger

object GroupingUtils {
  private val logger = Logger.getInstance(GroupingUtils::class.java)

  /**
   * Each column's values go into a new mutable list, so sorting the copy in place does not reorder
   * the caller's frame.
   */
  fun DataFrame.copy(): DataFrame {
    val columns = ArrayList<Column<*>>(columnsCount)
    for (column in this.columns) {
      columns.add(column.type.createDataColumn(column.name, column.toList().toMutableList()))
    }
    return DataFrameImpl(columns)
  }

  fun getGroupedDataFrame(column: ColumnSettings, dataFrame: DataFrame): DataFrame {
    return when (column.modifier) {
      ColumnModifier.Group -> dataFrame.groupBy(column.columnId)
      ColumnModifier.GroupAndSort -> dataFrame.copy().also {
        it.sortBy(column.columnId)
      }.groupBy(column.columnId)
      else -> dataFrame
    }
  }

  /**
   * Sorts only by the first column marked GroupAndSort, and any later ones are ignored; when none
   * is marked, the input frame itself is returned.
   */
  private fun getSortedIfNecessary(columns: List<ColumnSettings>, dataFrame: DataFrame): DataFrame {
    val sortColumn = columns.find { it.modifier == ColumnModifier.GroupAndSort }
    return sortColumn?.let {
      dataFrame.copy().also {
        it.sortBy(sortColumn.columnId)
      }
    } ?: dataFrame
  }

  /**
   * An empty list or a single None column returns the frame unchanged. One other column groups by
   * its id, and several columns group by their names.
   */
  fun getGroupedDataFrame(columns: List<ColumnSettings>, dataFrame: DataFrame): DataFrame {
    return when {
      columns.size == 1 && columns.first().modifier == ColumnModifier.None -> dataFrame
      columns.size == 1 -> {
        val sorted = getSortedIfNecessary(columns, dataFrame)
        sorted.groupBy(columns.first().columnId)
      }
      columns.size > 1 -> {
        val sorted = getSortedIfNecessary(columns, dataFrame)
        sorted.groupBy(columns.map { it.columnId.name })
      }
      else -> dataFrame
    }
  }

  /**
   * Columns keep the frame's order, not the order of the settings; each row becomes their values
   * joined with dots, e.g. 'a' and 1 give 'a.1'.
   */
  fun getJoinedColumn(columns: List<ColumnSettings>, dataFrame: DataFrame): StringColumn {
    val dfColumns = dataFrame.columns.filter { columns.any { s -> s.columnId.name == it.name } }
    val data = ArrayList<String>(dataFrame.rowsCount)
    for (i in 0 until dataFrame.rowsCount) {
      data.add(dfColumns.joinToString(".") { it.get(i).toString() })
    }

    return StringColumn(dfColumns.joinToString(".") { it.name }, data)
  }

  /*
  X - may be single or group by few simple columns
  Groups - may be no groups
 */
  fun get(dataFrame: DataFrame,
          x: List<ColumnSettings>,
          groups: List<ColumnSettings>,
          y: List<ColumnSettings>): GroupingResult? {
    val df = getGroupedDataFrame(x + groups, dataFrame)
    val dfIndexToXIndex = ArrayList<Int>(df.rowsCount)
    // dfIndexToXIndex maps each grouped row to its x position. It stays empty in the first branch,
    // which runs only without groups, so it is never read there.
    val xColumn = when {
      x.size == 1 && groups.isEmpty() -> df.get(x.first().columnId)
      else -> {
        val xColumns = df.columns.filter { x.any { s -> s.columnId.name == it.name } }

        if (xColumns.size == 1) {
          // A single x column keeps one value per row, so the mapping is the identity: 0, 1, 2 and
          // so on.
          repeat(df.rowsCount, dfIndexToXIndex::add)
          xColumns.first()
        }
        else {
          // Several x columns are joined per row and deduplicated in first-seen order; rows a.1,
          // a.1, b.2 get x indices 0, 0, 1.
          val xValuesSet = LinkedHashSet<String>()
          for (i in 0 until df.rowsCount) {
            val xValue = xColumns.joinToString(".") { it.get(i).toString() }
            xValuesSet.add(xValue)
            dfIndexToXIndex.add(xValuesSet.indexOfFirst { it == xValue })
          }
          StringColumn(xColumns.joinToString(".") { it.name }, xValuesSet.toMutableList())
        }
      }
    }

    // Any y column with an unsupported aggregation makes the whole result null before any series
    // is built.
    y.forEach { columnSettings ->
      if (!SeriesSettings.columnAggregationSupported(columnSettings, df)) {
        logger.warn("Selected aggregation is not supported for ${columnSettings.columnId.name} column.")
        return null
      }
    }

    val yColumns = ArrayList<Column<*>>()
    val yColumnsSettings = ArrayList<ColumnSettings>()

    when {
      groups.isNotEmpty() -> {
        for (yCol in y) {
          val yColumn = SeriesSettings.getAggregatedColumn(yCol, df)

          // One series per distinct combination of group values; group value US and y column sales
          // give the key US.sales.
          val seriesToData = HashMap<String, MutableList<Any?>?>()
          for (i in 0 until df.rowsCount) {
            val seriesName = groups.joinToString(".") { df.get(it.columnId)[i].toString() } + "." + yColumn.name
            // Each series is pre-filled with nulls up to the x length, then row i writes at its x
            // index. X slots a group lacks stay null, and repeated slots are overwritten.
            seriesToData.getOrPut(seriesName) { yColumn.type.createDataArray().also { it.addAll(List(xColumn.size) { null }) } }!![dfIndexToXIndex[i]] = yColumn[i]
          }

          // HashMap iteration order is unspecified, so the order of series is not tied to row
          // order.
          seriesToData.entries.forEach {
            val seriesColumn = yColumn.type.createColumn(it.key, it.value!!)
            if (xColumn.size != seriesColumn.size) {
              logger.warn("Different column sizes x: ${xColumn.size} y: ${seriesColumn.size}")
              return null
            }

            yColumns.add(seriesColumn)
            yColumnsSettings.add(yCol)
          }
        }
      }
      else -> {
        for (yCol in y) {
          val yColumn = SeriesSettings.getAggregatedColumn(yCol, df)

          if (xColumn.size != yColumn.size) {
            logger.warn("Different column sizes x: ${xColumn.size} y: ${yColumn.size}")
            return null
          }

          yColumns.add(yColumn)
          yColumnsSettings.add(yCol)
        }
      }
    }

    // The x settings get index -1 and no modifier, because xColumn may be a joined column that
    // does not exist in the frame.
    return GroupingResult(df, xColumn, ColumnSettings(ColumnId(xColumn.name, -1), ColumnModifier.None), yColumns, yColumnsSettings)
  }
}
