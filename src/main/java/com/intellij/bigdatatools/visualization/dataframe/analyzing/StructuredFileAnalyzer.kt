package com.intellij.bigdatatools.visualization.dataframe.analyzing

/**
 * Analyzes a structured text given in parts: each step either succeeds or asks for the next part
 */
abstract class StructuredFileAnalyzer {
  abstract fun startAnalysis(startPart: String): AnalyzerState

  protected abstract fun continueAnalysis(nextPart: String): AnalyzerState
}
