/*
 * Exposes a composable entry that shows the tips content with an empty back action.
 */
package com.mivono.nature.ui.tips

import androidx.compose.runtime.Composable

internal object TipsEntries {
    internal val withoutBack: @Composable () -> Unit = {
        TipsContent({})
    }
}
