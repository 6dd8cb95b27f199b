@file:JvmName("ChartPageKt")

package com.intellij.bigdatatools.visualization.charts.core

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.util.Key

val CHART_PAGE_DATA_KEY: DataKey<ChartPage> = DataKey.create("CHART_PAGE_DATA_KEY")

val CHART_PAGE_KEY: Key<ChartPage> = Key("CHART_PAGE_KEY")
