/*
 * Sum reduces each array-valued row of a column to a single value. For numeric rows it adds the
 * values, starting from that type's zero. For string rows it joins the values with ", ". Nulls
 * inside a row are skipped, and a row with nothing left gives null. The result column is named
 * "<name> (sum)", and a column that is not an array type comes back unchanged. The instance
 * process looks up its column in the data frame by id and hands it to the companion.
 */
package com.intellij.bigdatatools.visualization.dataframe.aggregation

import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.columns.ArrayColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.ArrayColumnType
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.IntArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.LongArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.StringArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.StringColumn

class Sum(columnId: ColumnId) : Aggregator(columnId) {
  companion object {
    @Suppress("UNCHECKED_CAST")
    fun process(column: Column<*>): Column<*> = when (val type = column.type) {
      is StringArrayType -> {
        val result = ArrayList<String?>(column.size)
        for (i in 0 until column.size) {
          // Nulls are dropped before joining, so ["a", null, "b"] becomes "a, b" and a row of only
          // nulls becomes null.
          val values = (column[i] as ArrayList<String?>).filterNotNull()
          result.add(if (values.isEmpty()) null else values.joinToString(", "))
        }
        StringColumn("${column.name} (sum)", result)
      }
      is IntArrayType -> column.sum(0)
      is LongArrayType -> column.sum(0L)
      is DoubleArrayType -> column.sum(0.0)
      else -> column
    }

    // Adds up the non-null values of each row; rows without any give null.
    @Suppress("UNCHECKED_CAST")
    private inline fun <T : Number> Column<*>.sum(unit: T): Column<T?> {
      val column = this as ArrayColumn<T?>
      val result = ArrayList<T?>(size)
      for (row in column) {
        // Each row starts its own accumulator from unit, combined under NumberOp.PLUS.
        var res = unit.monoid(NumberOp.PLUS)
        // This flag is what separates "no values" from a real zero: [null, null] gives null, while
        // [0] gives 0.
        var hasNotNullValues = false
        if (row != null) {
          for (value in row) {
            if (value != null) {
              // times is the step of the PLUS accumulator, so an Int row [1, null, 2] gives 3.
              res = res.times(value)
              hasNotNullValues = true
            }
          }
        }
        result.add(if (hasNotNullValues) res.value else null)
      }
      // The output column is created by the input column's own array type rather than by a fixed
      // column class.
      return (this.type as ArrayColumnType<T?>).createDataColumnEncl("${this.name} (sum)", result)
    }
  }

  override fun process(dataFrame: DataFrame): Column<*> = Companion.process(dataFrame[columnId])
}
