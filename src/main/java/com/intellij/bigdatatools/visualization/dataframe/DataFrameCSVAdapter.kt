/*
 * Turns CSV text into a DataFrame of typed columns. fromCsvString first runs CsvFileAnalyzer to
 * learn the delimiter, quote character, header flag and per-field types. It then picks a row
 * source: an opencsv reader when no offset map is given, or CsvOffsetParser over the offsets
 * otherwise. Both sources feed readDataInner, which fills one data array per field, repairs rows
 * with too few or too many cells and records their row numbers. Those numbers end up in a single
 * warning notification, and the arrays are finally wrapped into Column objects in field order.
 */
package com.intellij.bigdatatools.visualization.dataframe

import com.intellij.bigdatatools.visualization.dataframe.analyzing.CsvAnalysisSuccess
import com.intellij.bigdatatools.visualization.dataframe.analyzing.CsvField
import com.intellij.bigdatatools.visualization.dataframe.analyzing.CsvFileAnalyzer
import com.intellij.bigdatatools.visualization.dataframe.analyzing.CsvOffsetParser
import com.intellij.bigdatatools.visualization.dataframe.columns.Column
import com.intellij.bigdatatools.visualization.dataframe.utils.DataframeMessagesBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.text.StringUtil
import com.opencsv.CSVParser
import com.opencsv.CSVParserBuilder
import com.opencsv.CSVReaderBuilder
import java.io.StringReader

/**
 * Adapter for reading CSV data to DataFrame objects
 */
object DataFrameCSVAdapter {

  /**
   * A row whose first cell equals this text ends reading in readDataInner, so nothing after it is
   * loaded.
   */
  private const val COMMENT_MARKER = "<!--TABLE_COMMENT-->"

  private fun isCommentMarker(data: String, start: Int, end: Int): Boolean =
    when (end - start) {
      0 -> true

      COMMENT_MARKER.length -> {
        val length = COMMENT_MARKER.length
        var equal = true
        for (i in 0 until length) {
          if (data[start + i] != COMMENT_MARKER[i]) {
            equal = false
            break
          }
        }
        equal
      }
      else -> false
    }

  /**
   * Consumes rows from any string-array iterator. Data arrays are kept in the same order as
   * columnsInfo, so cell p of a row always goes to field p; addedDel is only used to rejoin the
   * surplus cells of overlong rows.
   */
  private fun readDataInner(reader: Iterator<Array<String>>,
                            columnsInfo: List<CsvField>,
                            addedDel: Char): List<Column<*>> {
    val columns = ArrayList<Any>(columnsInfo.size)
    columnsInfo.forEach { c ->
      columns.add(c.type.createDataArray())
    }

    // lineNo counts every row taken from the iterator, skipped blank ones included, so reported
    // numbers are row positions after any skipped header.
    var lineNo = 0
    val linesWithIssues = ArrayList<Int>()
    try {
      while (reader.hasNext()) {
        val strings = reader.next()
        lineNo++
        if (strings.isEmpty() || (strings.size == 1 && strings[0].isBlank()))
          // Blank rows, with no cells or a single whitespace-only cell, are skipped and not
          // recorded as issues.
          continue
        // A short row that is also the last one is dropped rather than padded; with three fields,
        // a final row "a,b" is ignored, while the same row in the middle would be padded.
        if (strings[0] == COMMENT_MARKER || (strings.size < columns.size && !reader.hasNext()))
          break
        // Short rows are padded and wide rows are folded into the last field, and both kinds are
        // recorded in linesWithIssues.
        if (strings.size < columns.size) {
          writeShorterLine(strings, columnsInfo, columns, linesWithIssues, lineNo)
        }
        else if (strings.size == columns.size) {
          writeLine(strings, columnsInfo, columns)
        }
        else {
          writeLongerLine(strings, columnsInfo, columns, linesWithIssues, lineNo, addedDel)
        }
      }
    }
    catch (e: NoSuchElementException) {
      // the reader ran out of lines; keep what has been read so far
    }

    // All problem rows are reported together in one warning after reading ends.
    if (linesWithIssues.isNotEmpty()) {
      showIssuesWarning(linesWithIssues)
    }

    val realColumns = ArrayList<Column<*>>(columnsInfo.size)
    for (p in columnsInfo.indices) {
      // Each column is built from the array filled for the field at the same index and is named
      // after that field.
      realColumns += columnsInfo[p].type.createDataColumn(columnsInfo[p].name, columns[p] as MutableList<Any?>)
    }
    return realColumns
  }

  /**
   * The header row, when present, is consumed from the parser before reading, and ',' is used to
   * rejoin the cells of overlong rows.
   */
  private fun readData(data: String, columnsInfo: List<CsvField>, offsetMap: List<Int>, hasHeader: Boolean): List<Column<*>> {
    val reader = CsvOffsetParser(data, offsetMap).apply {
      if (hasHeader && hasNext())
        next()
    }
    return readDataInner(reader, columnsInfo, ',')
  }

  /**
   * Without a quote character, quotes are ignored and stay in the cell text. The NUL escape char
   * means no ordinary character acts as an escape, and skipLines drops the header row.
   */
  private fun readData(data: String, columnsInfo: List<CsvField>, delimiter: Char, hasHeader: Boolean,
                       quoteChar: Char?): List<Column<*>> {
    val csvParser: CSVParser = CSVParserBuilder().apply {
      if (quoteChar != null) withQuoteChar(quoteChar)
      else withIgnoreQuotations(true)
      withSeparator(delimiter)
      withEscapeChar('\u0000')
    }.build()

    val csvReader = CSVReaderBuilder(StringReader(data)).withCSVParser(csvParser).withSkipLines(if (hasHeader) 1 else 0).build()
    val reader = csvReader.iterator()
    return readDataInner(reader, columnsInfo, delimiter)
  }

  /**
   * With three fields, the row [a, b, c, d] puts a and b into the first two fields and "c,d"
   * (joined with addedDel) into the last one.
   */
  private fun writeLongerLine(strings: Array<String>,
                              columnsInfo: List<CsvField>,
                              columns: ArrayList<Any>,
                              linesWithIssues: MutableList<Int>,
                              lineNo: Int,
                              addedDel: Char) {
    linesWithIssues += lineNo
    for (p in 0 until columnsInfo.size - 1) {
      columnsInfo[p].type.appendToDataArray(columns[p], strings[p])
    }

    val lastStringInLine = strings.slice(columnsInfo.size - 1 until strings.size).joinToString(addedDel.toString())
    columnsInfo.last().type.appendToDataArray(columns.last(), lastStringInLine)
  }

  /**
   * Fills the cells that are present, then appends "" to each remaining field; with three fields,
   * [a] becomes a, "", "".
   */
  private fun writeShorterLine(strings: Array<String>,
                               columnsInfo: List<CsvField>,
                               columns: ArrayList<Any>,
                               linesWithIssues: MutableList<Int>,
                               lineNo: Int) {
    linesWithIssues += lineNo
    writeLine(strings, columnsInfo, columns)
    for (p in strings.size until columns.size) {
      columnsInfo[p].type.appendToDataArray(columns[p], "")
    }
  }

  /**
   * Writes cell p into field p for every cell present, and callers ensure the row never has more
   * cells than fields.
   */
  private fun writeLine(strings: Array<String>,
                        columnsInfo: List<CsvField>,
                        columns: ArrayList<Any>) {
    for (p in strings.indices) {
      columnsInfo[p].type.appendToDataArray(columns[p], strings[p])
    }
  }

  /**
   * A trailing newline is added when it is missing, but only the opencsv path reads the changed
   * text. withDelimiter fixes the delimiter instead of detecting it, and strict is passed through
   * to the analyzer.
   */
  fun fromCsvString(data: String, withDelimiter: Char? = null, strict: Boolean = true, offsetMap: List<Int>? = null): DataFrame {
    val newData = if (data.isNotEmpty() && data.last() != '\n') data + '\n'
    else data

    val analyzer = CsvFileAnalyzer(
      rowsCount = -1,
      knownDelimiter = withDelimiter,
      strict = strict,
      offsetMap = offsetMap?.toMutableList()
    )
    // When analysis does not end in CsvAnalysisSuccess, the analyzer's current partial result is
    // used anyway.
    val meta = when (val result = analyzer.startAnalysis(data)) {
                 is CsvAnalysisSuccess -> result
                 else -> analyzer.getCurrentResult()
               }
    val res = when (offsetMap) {
                null -> readData(newData, meta.result, meta.delimiter, meta.hasHeader, meta.quoteChar)
                else -> readData(data, meta.result, offsetMap, meta.hasHeader)
              }
    return DataFrameImpl(res.toMutableList())
  }

  /**
   * Nothing is shown in unit-test mode or when there is no application. The row list is shortened
   * to 200 characters with an ellipsis, and the singular or plural message is chosen by the number
   * of rows.
   */
  private fun showIssuesWarning(linesWithIssues: List<Int>) {
    if (ApplicationManager.getApplication()?.isUnitTestMode == false) {
      Notifications.Bus.notify(
        Notification("CSV Files",
                     DataframeMessagesBundle.message("dataframe.csv.parser.error"),
                     DataframeMessagesBundle.message(
                       if (linesWithIssues.size > 1) "dataframe.csv.parser.error.in.lines"
                       else "dataframe.csv.parser.error.in.line",
                       StringUtil.shortenTextWithEllipsis(linesWithIssues.joinToString(), 200, 0)),
                     NotificationType.WARNING))
    }
  }
}
