package com.intellij.bigdatatools.visualization.charts.settings.ui

// Function reference to TokenFieldColumn.tokenChanged
internal class TokenFieldColumnAddColumnColumnTokenClosure1x1(private val receiver: TokenFieldColumn) : Function1<TokenFieldElementColumn, Unit> {
    override fun invoke(p0: TokenFieldElementColumn) {
        receiver.tokenChanged(p0)
    }
}
