/*
 * Fixed dp sizes for the prediction month grid: week and weekday row heights, row spacing and
 * month chrome height.
 */
package com.mivono.nature.ui.dashboard

import androidx.compose.ui.unit.dp

internal object PredictionMonthGridDefaults {
    val WeekRowHeight = 56.dp
    val WeekdayRowHeight = 28.dp
    val RowSpacing = 6.dp
    val MonthChromeHeight = 44.dp
}
