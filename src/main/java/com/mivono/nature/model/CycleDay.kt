/*
 * Defines the four kinds of cycle day. Each kind is tied to its icon, as both a vector and a
 * drawable, its color, and its title and description strings, so a caller can render any day from
 * the enum value alone.
 */
package com.mivono.nature.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.vector.ImageVector
import com.mivono.nature.R

/**
 * MenstrualCycle.cycleDay chooses among these values, and the CycleDay.color extension turns
 * colorRes into a Compose color.
 */
enum class CycleDay(
    val iconVector: ImageVector, @param:DrawableRes val iconRes: Int, @param:ColorRes val colorRes: Int,
    @param:StringRes val titleRes: Int, @param:StringRes val subtitleRes: Int
) {
    OvulationDay(
        Icons.Filled.Star, R.drawable.ic_day_type_star, R.color.day_type_orange,
        R.string.ovulation_day, R.string.ovulation_day_desc
    ),
    FertileWindow(
        Icons.Filled.Favorite, R.drawable.ic_day_type_heart, R.color.day_type_blue,
        R.string.fertile_window, R.string.fertile_window_desc
    ),
    SafeDay(
        Icons.Filled.Shield, R.drawable.ic_day_type_shield, R.color.day_type_green,
        R.string.safe_period, R.string.safe_period_desc
    ),
    Menstruation(
        Icons.Filled.Flag, R.drawable.ic_day_type_flag, R.color.day_type_red,
        R.string.menstrual_period, R.string.menstrual_period_desc
    )
}
