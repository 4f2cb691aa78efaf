/*
 * Describes an inclusive span of calendar months and maps each month to a zero-based index and
 * back.
 */
package com.mivono.nature.model

import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit

data class PredictionRange(val firstMonth: YearMonth, val lastMonth: YearMonth) {
    /**
     * The count is inclusive, so Jan to Mar gives 2 + 1 = 3.
     */
    val monthCount: Int get() = ChronoUnit.MONTHS.between(firstMonth, lastMonth).toInt() + 1
    fun month(index: Int): YearMonth = firstMonth.plusMonths(index.toLong())
    fun indexOf(month: YearMonth): Int = ChronoUnit.MONTHS.between(firstMonth, month).toInt()
    operator fun contains(date: LocalDate): Boolean {
        val month = YearMonth.from(date)
        // Only the month is compared, so any day of an edge month is inside the range.
        return month >= firstMonth && month <= lastMonth
    }

    companion object {
        /**
         * The range spans a year on either side of today's month, 25 months in total.
         */
        fun around(today: LocalDate): PredictionRange =
            PredictionRange(YearMonth.from(today.minusYears(1)), YearMonth.from(today.plusYears(1)))
    }
}
