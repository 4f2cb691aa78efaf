/*
 * Models a repeating cycle anchored at a start instant and classifies dates by their position in
 * the current repetition. Each method first reduces the date to an offset from the latest start in
 * the given zone, so callers should pass the same zone throughout.
 */
package com.mivono.nature.model

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

data class MenstrualCycle(val cycle: Int, val period: Int, val startMillis: Long) {
    fun cycleDay(dateMillis: Long, zoneId: ZoneId): CycleDay {
        val daysOfLatestStart = daysOfLatestStart(dateMillis, zoneId)
        val luteal = 14
        val ovulationDay = cycle - luteal
        val fertileIntervalSize = 5
        val fertileWindowStart = ovulationDay - fertileIntervalSize
        val fertileWindowEnd = ovulationDay + 4
        // The order of these checks matters. With cycle 28 and period 5, ovulation is day 14 and
        // the fertile window covers days 9 to 18. Days 0 to 4 stay menstruation even when a short
        // cycle makes the window overlap them.
        return when {
            daysOfLatestStart in 0 until period -> CycleDay.Menstruation
            daysOfLatestStart == ovulationDay -> CycleDay.OvulationDay
            daysOfLatestStart in fertileWindowStart..fertileWindowEnd -> CycleDay.FertileWindow
            else -> CycleDay.SafeDay
        }
    }

    fun cycleDay(date: LocalDate, zoneId: ZoneId): CycleDay =
        cycleDay(date.atStartOfDay(zoneId).toInstant().toEpochMilli(), zoneId)

    fun startDate(zoneId: ZoneId): LocalDate =
        Instant.ofEpochMilli(startMillis).atZone(zoneId).toLocalDate()

    fun withStartDate(date: LocalDate, zoneId: ZoneId): MenstrualCycle =
        copy(startMillis = date.atStartOfDay(zoneId).toInstant().toEpochMilli())

    fun advanceStart(dateMillis: Long, zoneId: ZoneId): MenstrualCycle {
        val daysOfLatestStart = daysOfLatestStart(dateMillis, zoneId)
        // Steps back by the offset to the latest start on or before the date. For example, a start
        // on Jan 1 with cycle 28 and a date of Feb 5 gives offset 7, so the new start is Jan 29.
        val date = Instant.ofEpochMilli(dateMillis).atZone(zoneId).toLocalDate().minusDays(daysOfLatestStart.toLong())
        return copy(startMillis = date.atStartOfDay(zoneId).toInstant().toEpochMilli())
    }

    private fun daysOfLatestStart(dateMillis: Long, zoneId: ZoneId): Int {
        val start = Instant.ofEpochMilli(startMillis).atZone(zoneId).toLocalDate()
        val date = Instant.ofEpochMilli(dateMillis).atZone(zoneId).toLocalDate()
        val sinceStart = ChronoUnit.DAYS.between(start, date).toInt()
        // Kotlin's % keeps the sign of the dividend, so a date two days before the start gives -2,
        // which is corrected to 26 for cycle 28. A cycle of 0 throws ArithmeticException.
        val daysOfLatestStart = sinceStart % cycle
        return if (daysOfLatestStart < 0) daysOfLatestStart + cycle else daysOfLatestStart
    }
}
