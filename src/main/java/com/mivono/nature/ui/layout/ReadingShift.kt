package com.mivono.nature.ui.layout

import androidx.compose.ui.unit.Dp

/**
 * Start and end padding that places the reading column clear of a fold hinge.
 */
data class ReadingShift(val start: Dp, val end: Dp)
