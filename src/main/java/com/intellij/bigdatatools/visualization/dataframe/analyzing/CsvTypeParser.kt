/*
 * Pick the narrowest type that reads one CSV cell: Int, then Long, then Real, else String.
 */
package com.intellij.bigdatatools.visualization.dataframe.analyzing

import com.intellij.bigdatatools.visualization.dataframe.columns.IntegerType
import com.intellij.bigdatatools.visualization.dataframe.columns.LongType
import com.intellij.bigdatatools.visualization.dataframe.columns.NullType
import com.intellij.bigdatatools.visualization.dataframe.columns.RealType
import com.intellij.bigdatatools.visualization.dataframe.columns.StringType
import com.intellij.bigdatatools.visualization.dataframe.columns.TableColumnType
import com.intellij.bigdatatools.visualization.dataframe.columns.stripQuotes

/**
 * Finds the narrowest type that reads a single CSV cell
 */
class CsvTypeParser {
  fun parse(text: String): TableColumnType {
    // Empty text or the literal null is NullType; a quoted null or a quoted empty string is not
    // caught here and ends as StringType.
    if (text.isEmpty() || text == "null") return NullType
    val value = text.stripQuotes()
    return when {
      value.toIntOrNull() != null -> IntegerType
      value.toLongOrNull() != null -> LongType
      // A value ending in d, D, f or F becomes StringType, even if it parses as a Double.
      value.toDoubleOrNull() != null && value.last() !in "dDfF" -> RealType
      else -> StringType
    }
  }
}
