/*
 * Pairs the sidebar and calendar pane widths, both in Dp, as one value.
 */
package com.mivono.nature.ui.dashboard

import androidx.compose.ui.unit.Dp

data class PaneWidths(
    val sidebar: Dp,
    val calendar: Dp,
)
