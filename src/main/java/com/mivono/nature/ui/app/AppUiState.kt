/*
 * Flags for whether the health disclaimer shows and whether a settings push is pending.
 */
package com.mivono.nature.ui.app

data class AppUiState(
    val isDisclaimerVisible: Boolean = false,
    val isSettingsPushPending: Boolean = false
)
