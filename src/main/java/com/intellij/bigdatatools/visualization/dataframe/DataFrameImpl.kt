/*
 * Holds a table as a mutable list of columns and supports lookup by name, index or id, in-place
 * sorting, aggregation and grouping. Sorting computes one permutation of row indices from the
 * chosen column's comparator and rebuilds every column in that order, replacing each entry in the
 * list. Single-column grouping numbers each distinct key in first-seen order, then turns the key
 * column into one value per group and other columns into per-group lists. Multi-column grouping
 * packs each row's key values into a temporary composite column, groups on it, and then reduces
 * the key columns back to one value per group.
 */
package com.intellij.bigdatatools.visualization.dataframe

import com.intellij.bigdatatools.visualization.dataframe.aggregation.Aggregator
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.bigdatatools.visualization.dataframe.columns.CompositeColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.CompositeType
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleArrayColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.IntArrayColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.IntArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.IntegerType
import com.intellij.bigdatatools.visualization.dataframe.columns.LongArrayColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.LongArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.LongType
import com.intellij.bigdatatools.visualization.dataframe.columns.RealType
import com.intellij.bigdatatools.visualization.dataframe.columns.StringArrayColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.StringArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.StringType
import com.intellij.bigdatatools.visualization.dataframe.columns.Type

import java.awt.Dimension
import kotlin.random.Random

class DataFrameImpl(override val columns: MutableList<Column<*>>) : DataFrame() {
  /**
   * Width is the column count and height is the size of the first column, so an empty list gives 0
   * by 0; all columns are assumed to share that length.
   */
  override val dim: Dimension
    get() = Dimension(columns.size, if (columns.isNotEmpty()) columns[0].size else 0)

  /**
   * Matching uses equals through indexOf, and the returned id pairs the stored column's name with
   * its position.
   */
  override fun getColumnId(column: Column<*>): ColumnId? {
    val index = columns.indexOf(column)
    return if (index == -1) null else ColumnId(columns[index].name, index)
  }

  /**
   * With duplicate names the first match wins; an unknown name makes the non-null assertion throw.
   */
  override operator fun get(columnName: String) = columns.firstOrNull { it.name == columnName }!!

  override operator fun get(columnIndex: Int) = columns[columnIndex]

  override operator fun get(columnId: ColumnId) = columns[columnId.index]

  override fun has(columnName: String) = columns.any { it.name == columnName }

  /**
   * Only the name is compared here, so an id with a stale index still reports true.
   */
  override fun has(columnId: ColumnId) = columns.any { it.name == columnId.name }

  override fun sortBy(columnId: ColumnId, sortDescending: Boolean) {
    sortBy(get(columnId), sortDescending)
  }

  override fun sortBy(columnName: String, sortDescending: Boolean) {
    sortBy(get(columnName), sortDescending)
  }

  /**
   * Example: an ascending sort of values [3, 1, 2] gives sortedIndices [1, 2, 0], and each column
   * is rebuilt as [c[1], c[2], c[0]], which keeps rows aligned across columns.
   */
  private fun sortBy(sortingColumn: Column<*>, sortDescending: Boolean) {
    val sortedIndices = IntArray(columns[0].size) { it }
      .sortedWith(sortingColumn.getComparator(sortDescending))
    columns.forEachIndexed { k, column ->
      val newColumn = when (column.type) {
        is IntegerType -> sort<Int>(column, sortedIndices)
        is LongType -> sort<Long>(column, sortedIndices)
        is RealType -> sort<Double>(column, sortedIndices)
        is StringType -> sort<String>(column, sortedIndices)
        is IntArrayType -> sort<IntArray>(column, sortedIndices)
        is DoubleArrayType -> sort<DoubleArray>(column, sortedIndices)
        is LongArrayType -> sort<LongArray>(column, sortedIndices)
        is StringArrayType -> sort<ArrayList<String?>>(column, sortedIndices)
        else -> throw Exception("Unsupported column type ${column.type} in sorting.")
      }
      // The sorting column's comparator was already applied above, so replacing that column in the
      // list does not affect the order.
      columns[k] = newColumn
    }
  }

  /**
   * Each aggregator reads this unchanged frame. Columns named by no aggregator keep their original
   * order, and aggregator results follow in argument order, replacing columns of the same name.
   */
  override fun aggregate(vararg aggregators: Aggregator): DataFrame {
    val newColumns = mutableListOf<Column<*>>()
    for (column in columns) {
      if (aggregators.none { it.columnId.name == column.name }) {
        newColumns.add(column)
      }
    }
    for (aggregator in aggregators) {
      newColumns.add(aggregator.process(this))
    }
    return DataFrameImpl(newColumns)
  }

  override fun groupBy(columnId: ColumnId): DataFrame = groupBy(columnId.name)

  override fun groupBy(columnName: String): DataFrame {
    val groupingColumn = columns.firstOrNull { it.name == columnName }!!
    require(!groupingColumn.type.isArray) { throw Exception("Currently cannot group on array-type columns") }
    //Group indexes
    val alreadyProcessed = hashMapOf<Any?, Int>()
    // Example: key values [a, b, a, c] give indexes [0, 1, 0, 2] and the map {a=0, b=1, c=2}. A
    // null key is counted as its own group.
    val indexes = IntArray(groupingColumn.size) { index ->
      //assign new index if value was not processed before.
      alreadyProcessed.getOrPut(groupingColumn[index]) { alreadyProcessed.size }
    }
    val newColumnsSize = alreadyProcessed.size
    //Group each column
    val newColumns = mutableListOf<Column<*>>()
    for (column in columns) {
      //The grouping column itself keeps one distinct value per group.
      val newColumn: Column<*> = if (column.name == columnName) {
        // The key column gets each distinct key written at its group number. The type-specific
        // initial value only fills slots that no key reaches.
        when (column.type) {
          is IntegerType -> group<Int>(column, newColumnsSize, alreadyProcessed, 0)
          is LongType -> group<Long>(column, newColumnsSize, alreadyProcessed, 0L)
          is RealType -> group<Double>(column, newColumnsSize, alreadyProcessed, 0.0)
          is StringType -> group<String>(column, newColumnsSize, alreadyProcessed, "")
          is CompositeType -> group<List<*>>(column, newColumnsSize, alreadyProcessed, listOf<Any>())
          else -> throw Exception("Unsupported column type ${column.type} in grouping.")
        }
      }
      //Grouped columns contain list of values for that column
      else {
        // Continuing the example, a column [10, 20, 30, 40] becomes [[10, 30], [20], [40]].
        when (column.type) {
          is IntegerType -> groupValues<Int>(column, newColumnsSize, indexes) { name, data -> IntArrayColumn(name, data) }
          is LongType -> groupValues<Long>(column, newColumnsSize, indexes) { name, data -> LongArrayColumn(name, data) }
          is RealType -> groupValues<Double>(column, newColumnsSize, indexes) { name, data -> DoubleArrayColumn(name, data) }
          is StringType -> groupValues<String>(column, newColumnsSize, indexes) { name, data -> StringArrayColumn(name, data) }
          else -> throw Exception("Unsupported column type ${column.type} in grouping.")
        }
      }
      newColumns.add(newColumn)
    }
    return DataFrameImpl(newColumns)
  }

  override fun groupBy(columnNames: List<String>): DataFrame {
    val groupByColumns = columnNames.map {
      columns.firstOrNull { c -> c.name == it } ?: throw IllegalArgumentException(it)
    }

    // One list of key values per row. Lists compare by content, so rows with equal key tuples land
    // in the same group when grouped below.
    val data: MutableList<List<Any?>> = ArrayList(rowsCount)
    for (i in 0 until rowsCount) {
      data.add(groupByColumns.map { it[i] })
    }
    val rand = Random(System.currentTimeMillis())
    // A random suffix is retried until no existing column has the name, so the helper column
    // cannot collide with real data.
    var systemColumnName = "__group_by_" + rand.nextInt()
    while (columns.any { it.name == systemColumnName }) {
      systemColumnName = "__group_by_" + rand.nextInt()
    }
    val compositeColumn = CompositeColumn(systemColumnName, data)

    val list = ArrayList<Column<*>>(columns.size + 1)
    list.addAll(columns)
    list.add(compositeColumn)

    val df = DataFrameImpl(list)
    // Grouping on the composite column goes through its CompositeType branch, while the original
    // key columns come out as per-group arrays.
    val gdf = df.groupBy(systemColumnName)
    val cols: MutableList<Column<*>> = ArrayList<Column<*>>(columnsCount)
    for (column in gdf.columns) {
      // The helper column exists only to form the groups and is dropped from the result.
      if (column.name == systemColumnName) continue
      // Every row in a group has identical key values, so the first element stands for the group;
      // for example, [1, 1] becomes 1.
      if (column.name in columnNames) {
        val newColumn = when (column.type) {
          is IntArrayType -> takeFirst(column.cast(), IntegerType)
          is DoubleArrayType -> takeFirst(column.cast(), RealType)
          is LongArrayType -> takeFirst(column.cast(), LongType)
          is StringArrayType -> takeFirst(column.cast(), StringType)
          else -> throw Exception("Unsupported column type ${column.type} in grouping.")
        }
        cols.add(newColumn)
      }
      else cols.add(column)
    }
    return DataFrameImpl(cols)
  }

  /**
   * The safe call passes a null cell through as null instead of failing.
   */
  private fun <T> takeFirst(column: Column<ArrayList<T?>>, type: Type<T>): Column<T> =
    type.createColumn(column.name, column.toList().map { it?.get(0) })

  private fun <T> sort(column: Column<*>, sortedIndices: List<Int>): Column<T?> {
    val col = column.cast<T?>()
    val data = ArrayList<T?>(column.size)
    // The new data follows the permutation, so position i receives the value at original row
    // sortedIndices[i].
    sortedIndices.indices.forEach { data.add(col[sortedIndices[it]]) }
    return col.type.createColumn(column.name, data)
  }

  private fun <T> group(column: Column<*>,
                        newColumnsSize: Int,
                        alreadyProcessed: HashMap<Any?, Int>,
                        initValue: T?): Column<T?> {
    val col = column.cast<T?>()
    // Sized to the number of distinct keys, one slot per group.
    val newData = arrayOfNulls<Any?>(newColumnsSize)
    for (i in 0 until newColumnsSize) {
      newData[i] = initValue
    }
    try {
      for ((key, value) in alreadyProcessed) {
        // The map value is the group number, which is also the output row for that key.
        newData[value] = key
      }
    }
    catch (e: Exception) {
      e.printStackTrace()
    }
    return col.type.createDataColumn(column.name, newData.toCollection(arrayListOf()))
  }

  private fun <T> groupValues(column: Column<*>,
                              newColumnsSize: Int,
                              indexes: IntArray,
                              create: (String, List<ArrayList<T?>>) -> Column<List<T?>>): Column<List<T?>> {
    //Each cell in a new column stores the list of original values belonging to a group
    val newData = ArrayList<ArrayList<T?>>(newColumnsSize)
    // Every group already has at least one row, so no list stays empty after the loop below.
    for (i in 0 until newColumnsSize) {
      newData.add(arrayListOf())
    }
    //Group
    column.cast<T?>().withIndex().forEach { (index, value) ->
      newData[indexes[index]].add(value)
    }
    return create(column.name, newData)
  }
}
