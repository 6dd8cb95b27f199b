/*
 * Carry a finished CSV analysis: one CsvField per column with its name and type, plus the
 * delimiter, header flag and nullable quote character.
 */
package com.intellij.bigdatatools.visualization.dataframe.analyzing

import com.intellij.bigdatatools.visualization.dataframe.columns.TableColumnType

class CsvField(val name: String, val type: TableColumnType)

abstract class CsvSuccessBase : AnalyzerState {
  abstract val result: List<CsvField>
}

class CsvAnalysisSuccess(override val result: List<CsvField>,
                         val delimiter: Char,
                         val hasHeader: Boolean,
                         val quoteChar: Char?) : CsvSuccessBase()
