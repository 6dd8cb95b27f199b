/*
 * Length of a closed double range: end minus start.
 */
package com.intellij.bigdatatools.visualization.charts.core.utils

fun ClosedRange<Double>.length(): Double = endInclusive - start
