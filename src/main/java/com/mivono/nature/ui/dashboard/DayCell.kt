/*
 * Models one calendar grid slot: a dated Day with its cycle info and today flag, or an Empty
 * filler.
 */
package com.mivono.nature.ui.dashboard

import com.mivono.nature.model.CycleDay
import java.time.LocalDate

sealed interface DayCell {
    data class Day(
        val date: LocalDate,
        val dayNumber: Int,
        val cycleDay: CycleDay,
        val isToday: Boolean,
    ) : DayCell
    data object Empty : DayCell
}
