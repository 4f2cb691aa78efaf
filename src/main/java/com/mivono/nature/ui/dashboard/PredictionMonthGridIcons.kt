/*
 * Gives the prediction month grid its previous and next month arrows as composable lambdas, built
 * from auto-mirrored Material arrows with localized content descriptions.
 */
package com.mivono.nature.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivono.nature.R

object PredictionMonthGridIcons {

    /**
     * Points left in left-to-right layouts; auto-mirroring turns it right in right-to-left ones.
     */
    internal val previousMonthIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = stringResource(R.string.previous_month))
    }

    /**
     * Uses the same next_month string as the cycle calendar's arrow.
     */
    internal val nextMonthIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = stringResource(R.string.next_month))
    }
}
