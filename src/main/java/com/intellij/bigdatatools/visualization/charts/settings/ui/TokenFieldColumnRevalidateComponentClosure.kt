package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.openapi.ui.ComponentValidator

internal object TokenFieldColumnRevalidateComponentClosure : Function1<ComponentValidator, Unit> {
    override fun invoke(it: ComponentValidator) {
        it.revalidate()
    }
}
