/*
 * Checks DataFrameImpl sorting, grouping and aggregation on small frames built from CSV text or
 * typed columns, comparing each column as a list. sortBy reorders the frame in place with all
 * columns together, so a later sort starts from the earlier order. groupBy keeps one row per
 * distinct key in first-seen order and turns the other columns into per-group lists, which
 * aggregate reduces into suffixed columns.
 */
package com.intellij.bigdatatools.visualization.dataframe

import com.intellij.bigdatatools.visualization.dataframe.DataFrameCSVAdapter.fromCsvString
import com.intellij.bigdatatools.visualization.dataframe.aggregation.Aggregator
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
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.IntArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.IntColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.LongArrayType
import com.intellij.bigdatatools.visualization.dataframe.columns.LongColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.RealType
import com.intellij.bigdatatools.visualization.dataframe.columns.StringColumn
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import kotlin.math.sqrt

class DataFrameImplTest {
  /**
   * The assertions compare month, sales and returns with Int lists, so the CSV must yield Int
   * columns there.
   */
  private fun sample() = fromCsvString("city,month,sales,returns\nOslo,1,120,4\nOslo,2,135,6\nLima,1,90,2\nLima,2,99,3\n")

  /**
   * Each inner list of an expected value is one column, not one row.
   */
  private fun DataFrame.values() = columns.map { it.toList() }

  @Test
  fun sortsAllColumnsTogether() {
    val df = sample()
    // Sales 90, 99, 120, 135 ascending put both Lima rows first.
    df.sortBy("sales")
    assertEquals(listOf(listOf("Lima", "Lima", "Oslo", "Oslo"), listOf(1, 2, 1, 2), listOf(90, 99, 120, 135), listOf(2, 3, 4, 6)),
                 df.values())
    // Index 3 is the position of returns; returns 6, 4, 3, 2 descending put Oslo month 2 first.
    df.sortBy(ColumnId("returns", 3), sortDescending = true)
    assertEquals(listOf(listOf("Oslo", "Oslo", "Lima", "Lima"), listOf(2, 1, 2, 1), listOf(135, 120, 99, 90), listOf(6, 4, 3, 2)),
                 df.values())
    // a null comes first ascending and last descending, as in Integer columns
    val ratings = DataFrameImpl(mutableListOf(RealType.createColumn("rating", listOf(4.5, null, -1.5, 2.0))))
    ratings.sortBy("rating")
    assertEquals(listOf(null, -1.5, 2.0, 4.5), ratings["rating"].toList())
    ratings.sortBy("rating", sortDescending = true)
    assertEquals(listOf(4.5, 2.0, -1.5, null), ratings["rating"].toList())
  }

  @Test
  fun groupsAndAggregates() {
    // Oslo comes before Lima by first appearance, not by sorting.
    val byCity = sample().groupBy("city")
    assertEquals(listOf(listOf("Oslo", "Lima"), listOf(listOf(1, 2), listOf(1, 2)), listOf(listOf(120, 135), listOf(90, 99)),
                        listOf(listOf(4, 6), listOf(2, 3))), byCity.values())
    // Sales sum to 120 + 135 = 255 and 90 + 99 = 189; month, not named, stays a list column.
    val aggregated = byCity.aggregate(Sum(ColumnId("sales", 2)), Max(ColumnId("returns", 3)))
    assertEquals(listOf("city", "month", "sales (sum)", "returns (max)"), aggregated.columns.map { it.name })
    assertEquals(listOf(listOf("Oslo", "Lima"), listOf(listOf(1, 2), listOf(1, 2)), listOf(255, 189), listOf(6, 3)),
                 aggregated.values())

    // Only rows equal in both keys merge: Oslo month 1 gives [120, 10], while Oslo month 2 stays
    // apart, after Lima.
    val byCityAndMonth = fromCsvString("city,month,sales\nOslo,1,120\nOslo,1,10\nLima,1,90\nOslo,2,135\n")
      .groupBy(listOf("city", "month"))
    assertEquals(listOf(listOf("Oslo", "Lima", "Oslo"), listOf(1, 1, 2), listOf(listOf(120, 10), listOf(90), listOf(135))),
                 byCityAndMonth.values())
  }

  @Test
  fun aggregatesEachColumnType() {
    // group a holds values and a null, group b only a null, group c a single value
    val ints = listOf(4, null, 1, 7, 2, null, 5)
    // Group a's non-null ints 4, 1, 7, 2 sum to 14, multiply to 56, have mean 3.5 and median (2 +
    // 4) / 2 = 3.0.
    val grouped = DataFrameImpl(mutableListOf(
      StringColumn("g", listOf("a", "a", "a", "a", "a", "b", "c")),
      IntColumn("i", ints), LongColumn("l", ints.map { it?.toLong() }), RealType.createColumn("r", ints.map { it?.toDouble() }),
      StringColumn("s", listOf("x", null, "z", "y", "v", null, "w")))).groupBy("g")
    val all = listOf<Pair<String, (ColumnId) -> Aggregator>>(
      "count" to ::Count, "first" to ::First, "last" to ::Last, "min" to ::Min, "max" to ::Max, "mean" to ::Mean,
      "median" to ::Median, "mad" to ::Mad, "std" to ::Std, "var" to ::Var, "sum" to ::Sum, "prod" to ::Prod)
    // These keep the column's type, so the values are cast per column; nulls are skipped, so group
    // a's first is 4 and its last is 2.
    val keepType = mapOf("first" to listOf(4, null, 5), "last" to listOf(2, null, 5), "min" to listOf(1, null, 5),
                         "max" to listOf(7, null, 5), "sum" to listOf(14, null, 5), "prod" to listOf(56, null, 5))
    // Always Double: mad is the mean absolute deviation from the mean, (0.5 + 2.5 + 3.5 + 1.5) / 4
    // = 2.0; var is 21 / (n - 1) = 7.0, and null for group c's single value.
    val real = mapOf("mean" to listOf(3.5, null, 5.0), "median" to listOf(3.0, null, 5.0), "mad" to listOf(2.0, null, 0.0),
                     "var" to listOf(7.0, null, null), "std" to listOf(sqrt(7.0), null, null))
    val numeric = listOf<Pair<String, (Int) -> Number>>("i" to { it }, "l" to { it.toLong() }, "r" to { it.toDouble() })
    numeric.forEachIndexed { k, (name, cast) ->
      val id = ColumnId(name, k + 1)
      // k + 1 is the column's position: i at 1, l at 2, r at 3.
      val result = grouped.aggregate(*all.map { it.second(id) }.toTypedArray())
      // The aggregated column is dropped and its results follow all the other columns.
      assertEquals(listOf("g", "i", "l", "r", "s") - name + all.map { "$name (${it.first})" }, result.columns.map { it.name })
      // Count counts rows with nulls, so group b's lone null counts 1.
      assertEquals(listOf(5, 1, 1), result["$name (count)"].toList(), name)
      keepType.forEach { (op, values) -> assertEquals(values.map { it?.let(cast) }, result["$name ($op)"].toList(), "$name $op") }
      real.forEach { (op, values) -> assertEquals(values, result["$name ($op)"].toList(), "$name $op") }
    }

    val s = ColumnId("s", 4)
    // Group a's non-null strings give min v, max z, and a sum joining x, z, y, v with a comma and
    // space in row order.
    val strings = grouped.aggregate(Count(s), First(s), Last(s), Min(s), Max(s), Sum(s))
    assertEquals(listOf(listOf(5, 1, 1), listOf("x", null, "w"), listOf("v", null, "w"), listOf("v", null, "w"),
                        listOf("z", null, "w"), listOf("x, z, y, v", null, "w")), strings.values().drop(4))
    for ((name, aggregator) in listOf("Mean" to Mean(s), "Mad" to Mad(s), "Std" to Std(s), "Var" to Var(s))) {
      val error = assertThrows<Exception> { grouped.aggregate(aggregator) }
      assertEquals("Cannot apply $name to string-typed column s", error.message)
    }

    // a null row of a numeric array column aggregates to null, or to a count of 0
    val n = ColumnId("n", 0)
    // With no groupBy, each row's array is aggregated: [1, 3] gives mean 2.0, mad 1.0 and variance
    // (1 + 1) / (2 - 1) = 2.0.
    for (column in listOf(IntArrayType.createColumn("n", listOf(arrayListOf(1, 3), null)),
                          LongArrayType.createColumn("n", listOf(arrayListOf(1L, 3L), null)),
                          DoubleArrayType.createColumn("n", listOf(arrayListOf(1.0, 3.0), null)))) {
      val result = DataFrameImpl(mutableListOf(column)).aggregate(Count(n), Mean(n), Median(n), Mad(n), Std(n), Var(n))
      assertEquals(listOf(listOf(2, 0), listOf(2.0, null), listOf(2.0, null), listOf(1.0, null), listOf(sqrt(2.0), null), listOf(2.0, null)),
                   result.values(), column.type.presentableName)
    }
  }
}
