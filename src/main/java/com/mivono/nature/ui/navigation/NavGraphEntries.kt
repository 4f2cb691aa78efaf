package com.mivono.nature.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.mivono.nature.ui.tips.Tips

/** Composable content of the tips destination in the nav graph. */
object NavGraphEntries {
    /**
     * Held in a single property so the same lambda instance is reused; its type matches the
     * content parameter of a Navigation Compose destination.
     */
    internal val tipsEntry: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        Tips()
    }
}
