package com.intellij.bigdatatools.visualization.dataframe.analyzing

interface AnalyzerState

interface NextPartNeeded : AnalyzerState {
  fun providePart(part: String): AnalyzerState
}

/**
 * A result found from the parts seen so far
 */
interface AnalysisPartialSuccess : AnalyzerState
