/*
 * Checks how DataFrameCSVAdapter.fromCsvString turns CSV text into a DataFrame: header or
 * generated column names, per-column type inference, found or given delimiters, irregular rows and
 * precomputed cell offsets. The names and values helpers flatten a frame into lists, so a whole
 * table compares in one assertion. CsvFileAnalyzer is also called directly, to show that analysis
 * can ask for more text before it settles on the column types.
 */
package com.intellij.bigdatatools.visualization.dataframe

import com.intellij.bigdatatools.visualization.dataframe.DataFrameCSVAdapter.fromCsvString
import com.intellij.bigdatatools.visualization.dataframe.analyzing.CsvAnalysisSuccess
import com.intellij.bigdatatools.visualization.dataframe.analyzing.CsvFileAnalyzer
import com.intellij.bigdatatools.visualization.dataframe.analyzing.NextPartNeeded
import com.intellij.bigdatatools.visualization.dataframe.columns.IntegerType
import com.intellij.bigdatatools.visualization.dataframe.columns.StringType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class DataFrameCSVAdapterTest {
  private val sample = "city,month,sales,returns\nOslo,1,120,4\nOslo,2,135,6\nLima,1,90,2\nLima,2,99,3\n"

  private fun DataFrame.names() = columns.map { it.name }
  private fun DataFrame.values() = columns.map { it.toList() }

  @Test
  fun readsSample() {
    val df = fromCsvString(sample)
    assertEquals(listOf("city", "month", "sales", "returns"), df.names())
    assertEquals(listOf("String", "Integer", "Integer", "Integer"), df.columns.map { it.type.presentableName })
    assertEquals(listOf(listOf("Oslo", "Oslo", "Lima", "Lima"), listOf(1, 2, 1, 2), listOf(120, 135, 90, 99), listOf(4, 6, 2, 3)),
                 df.values())
  }

  @Test
  fun findsDelimiterOrTakesGivenOne() {
    val expected = fromCsvString(sample).values()
    // The same sample with semicolons or tabs must give the same cells as with commas.
    for (delimiter in listOf(";", "\t")) {
      assertEquals(expected, fromCsvString(sample.replace(",", delimiter)).values(), "delimiter [$delimiter]")
    }
    // With '|' given, the comma in "1,5" is just text, so the column stays a string.
    val piped = fromCsvString("a|b\n1,5|x\n2|y\n", '|')
    assertEquals(listOf("a", "b"), piped.names())
    assertEquals(listOf(listOf("1,5", "2"), listOf("x", "y")), piped.values())
    // the delimiter found on every row wins over one found on a single row
    assertEquals(listOf(listOf("Ann", "Bob"), listOf("Oslo", "Lima, Peru")), fromCsvString("name;city\nAnn;Oslo\nBob;Lima, Peru\n").values())
  }

  @Test
  fun typesCellsAndNamesFieldsWithoutHeader() {
    // When the first row is data, no header is assumed and columns are named "Field #n".
    val noHeader = fromCsvString("1,x\n2,y\n")
    assertEquals(listOf("Field #1", "Field #2"), noHeader.names())
    assertEquals(listOf(listOf(1, 2), listOf("x", "y")), noHeader.values())

    // 3000000000 is beyond Int, so the big column is Long and 4 becomes 4L. Both "null" and an
    // empty cell give null, "2" in a real column reads as 2.0, and a quoted cell keeps its comma.
    val df = fromCsvString("id,big,real,text\n1,3000000000,1.5,\nnull,4,2,\"a,b\"\n")
    assertEquals(listOf("Integer", "Long", "Real", "String"), df.columns.map { it.type.presentableName })
    assertEquals(listOf(listOf(1, null), listOf(3000000000L, 4L), listOf(1.5, 2.0), listOf(null, "a,b")), df.values())
    // Java's float and double suffixes make text, exponents make numbers
    assertEquals(listOf(listOf("7d", "30d", "2f"), listOf(1e3, 2.5, -4.0)), fromCsvString("days,size\n7d,1e3\n30d,2.5\n2f,-4\n").values())
  }

  @Test
  fun analysesTextGivenInParts() {
    val analyzer = CsvFileAnalyzer(rowsCount = 3)
    // The first part has fewer lines than rowsCount, so the analyzer asks for another part. The
    // "x" in that part makes column b a string.
    val next = analyzer.startAnalysis("a,b\n1,2\n") as NextPartNeeded
    val result = next.providePart("3,x\n") as CsvAnalysisSuccess
    assertEquals(listOf("a" to IntegerType, "b" to StringType), result.result.map { it.name to it.type })
  }

  @Test
  fun keepsIrregularRowsAndWarnsOnce() {
    val out = ByteArrayOutputStream()
    val stdout = System.out
    // Standard output is captured to read the warning and is restored in finally.
    System.setOut(PrintStream(out, true))
    val (df, truncated) = try {
      fromCsvString("a,b,c\n1,2,3\n4,5\n6,7,8,9\n10,11,12\n") to fromCsvString("a,b\n1,2\n3\n")
    }
    finally {
      System.setOut(stdout)
    }
    // A short row gets null in the missing cell, and a long row's extra cells are joined into the
    // last column as "8,9".
    assertEquals(listOf(listOf(1, 4, 6, 10), listOf(2, 5, 7, 11), listOf("3", null, "8,9", "12")), df.values())
    // a short last row is taken for a cut-off line: dropped, not reported
    assertEquals(listOf(listOf(1), listOf(2)), truncated.values())
    // Both irregular lines are reported in one warning.
    val warnings = out.toString().lines().filter { it.isNotBlank() }
    assertEquals(listOf("[CSV Files] WARNING: Some CSV lines do not match the header: " +
                        "Lines 2, 3 have a different number of cells than the header"), warnings)
  }

  @Test
  fun readsOffsetMap() {
    // Commas are listed as their positive index and newlines as their negated index.
    val offsets = sample.indices.mapNotNull {
      when (sample[it]) {
        ',' -> it
        '\n' -> -it
        else -> null
      }
    }
    val df = fromCsvString(sample, offsetMap = offsets)
    val expected = fromCsvString(sample)
    assertEquals(expected.names(), df.names())
    assertEquals(expected.values(), df.values())
    // only the offsets cut cells: a comma elsewhere stays in its cell
    assertEquals(listOf(listOf("x"), listOf("a,b")), fromCsvString("name,note\nx,a,b\n", offsetMap = listOf(4, -9, 11, -15)).values())
  }
}
