package com.mivono.nature.ui.tips

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTipsKt {
    /**
     * Built once and reused; shows TipsContent with a callback that does nothing.
     */
    internal val `lambda$2009152498`: @Composable () -> Unit = {
        TipsContent({})
    }
}
