/*
 * Stateless one-argument function that calls revalidate on the ComponentValidator it gets, so it
 * can be passed to Optional.ifPresent.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

import com.intellij.openapi.ui.ComponentValidator

internal object RevalidateComponentValidator : Function1<ComponentValidator, Unit> {
    override fun invoke(validator: ComponentValidator) {
        validator.revalidate()
    }
}
