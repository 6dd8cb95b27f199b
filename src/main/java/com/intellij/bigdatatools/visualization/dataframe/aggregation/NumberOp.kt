package com.intellij.bigdatatools.visualization.dataframe.aggregation

enum class NumberOp { TIMES, PLUS }
