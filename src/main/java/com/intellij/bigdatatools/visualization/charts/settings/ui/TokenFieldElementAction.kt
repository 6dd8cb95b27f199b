/*
 * Base for non-column tokens; addColumn removes every instance before adding a column.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

open class TokenFieldElementAction : TokenFieldElement()
