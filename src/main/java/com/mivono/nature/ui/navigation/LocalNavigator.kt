package com.mivono.nature.ui.navigation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavHostController

/**
 * Makes the [NavHostController] available to composables that need to navigate without
 * threading it through every intermediate composable.
 *
 * Has no default, so reading it without a provider fails loudly.
 */
val LocalNavigator: ProvidableCompositionLocal<NavHostController> = staticCompositionLocalOf<NavHostController> {
    // Thrown when a composable reads this without a provider above it. A static local is used, so
    // any change in the provided value recomposes the whole subtree.
    error("No NavHostController provided.")
}
