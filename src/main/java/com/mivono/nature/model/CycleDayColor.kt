/*
 * Resolves a day's color resource to a Compose color, readable only inside composition.
 */
package com.mivono.nature.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

val CycleDay.color: Color
    @Composable
    get() {
        return colorResource(colorRes)
    }
