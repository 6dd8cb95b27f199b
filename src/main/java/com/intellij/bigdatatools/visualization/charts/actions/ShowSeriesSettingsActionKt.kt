@file:JvmName("ShowSeriesSettingsActionKt")

package com.intellij.bigdatatools.visualization.charts.actions

import com.intellij.openapi.actionSystem.DataKey

val SERIES_SETTINGS_POSITION_PROVIDER = DataKey.create<SeriesSettingsPositionProvider>("")
