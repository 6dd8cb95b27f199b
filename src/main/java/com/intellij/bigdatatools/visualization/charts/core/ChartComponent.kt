/*
 * Declares a nested enum naming four sides: left, right, top and bottom.
 */
package com.intellij.bigdatatools.visualization.charts.core

abstract class ChartComponent {
  enum class Position {
    LEFT, RIGHT, TOP, BOTTOM
  }
}
