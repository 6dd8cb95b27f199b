/*
 * Holds one TokenFieldColumn, so a token can store this as its onChange and reach the field that
 * owns it.
 */
package com.intellij.bigdatatools.visualization.charts.settings.ui

// Function reference to TokenFieldColumn.tokenChanged
internal class TokenChangedCallback(private val receiver: TokenFieldColumn) : Function1<TokenFieldElementColumn, Unit> {
    override fun invoke(token: TokenFieldElementColumn) {
        receiver.tokenChanged(token)
    }
}
