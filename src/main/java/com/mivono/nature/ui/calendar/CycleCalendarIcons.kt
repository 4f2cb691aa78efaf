/*
 * Holds the cycle calendar's month-navigation arrows as composable lambdas, each a Material icon
 * whose content description comes from a string resource so screen readers announce it.
 */
package com.mivono.nature.ui.calendar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivono.nature.R

object CycleCalendarIcons {

    /**
     * Auto-mirrored, so the arrow flips to point right in right-to-left layouts.
     */
    internal val previousMonthIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = stringResource(R.string.previous_month))
    }

    /**
     * Mirrors with layout direction, like previousMonthIcon.
     */
    internal val nextMonthIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = stringResource(R.string.next_month))
    }
}
