package com.mivono.nature.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Navigation destinations, as Kotlin Serialization objects.
 */
sealed interface Route {
    /**
     * Kotlin Serialization is what lets these objects serve as type-safe navigation routes.
     */
    @Serializable
    data object Dashboard : Route

    @Serializable
    data object Settings : Route

    @Serializable
    data object Tips : Route
}
