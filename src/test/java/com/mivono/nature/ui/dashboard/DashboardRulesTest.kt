package com.mivono.nature.ui.dashboard

import androidx.compose.ui.unit.dp
import com.mivono.nature.model.CycleDay
import com.mivono.nature.model.MenstrualCycle
import com.mivono.nature.model.PredictionRange
import com.mivono.nature.ui.layout.ReadingShift
import com.mivono.nature.ui.layout.readingShift
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules that the dashboard's layouts and predictions rest on. */
class DashboardRulesTest {
    private fun fold(left: Int, top: Int, right: Int, bottom: Int) = ContentFold(left.dp, top.dp, right.dp, bottom.dp)

    @Test
    fun foldSplit() {
        // A thin vertical hinge is widened to 24dp around its centre and splits as a book.
        assertEquals(FoldSplit.Book(fold(393, 0, 417, 600)), DashboardLayout.foldSplit(900.dp, 600.dp, fold(400, 0, 410, 600)))
        assertEquals(FoldSplit.Laptop(fold(0, 438, 600, 462)), DashboardLayout.foldSplit(600.dp, 900.dp, fold(0, 450, 600, 450)))
        // A side narrower than 200dp, a fold wholly outside the scene, or none: no split.
        assertNull(DashboardLayout.foldSplit(900.dp, 600.dp, fold(150, 0, 160, 600)))
        assertNull(DashboardLayout.foldSplit(900.dp, 600.dp, fold(1000, 0, 1010, 600)))
        assertNull(DashboardLayout.foldSplit(900.dp, 600.dp, null))
    }

    @Test
    fun paneWidthsFillTheSceneWithACappedCalendar() {
        assertEquals(PaneWidths(468.dp, 680.dp), DashboardLayout.paneWidths(1200.dp))
        // The sidebar keeps its 280dp floor and the calendar takes the rest.
        assertEquals(PaneWidths(280.dp, 468.dp), DashboardLayout.paneWidths(800.dp))
        assertTrue(DashboardLayout.usesWideDashboard(600.dp))
        assertFalse(DashboardLayout.usesWideDashboard(599.dp))
        assertFalse(DashboardLayout.shouldUseTwoColumn(800.dp, 900.dp))
        assertTrue(DashboardLayout.shouldUseTwoColumn(1000.dp, 1200.dp))
    }

    @Test
    fun withVisibleGapWidensOnlyThinFolds() {
        assertEquals(fold(393, 0, 417, 600), fold(400, 0, 410, 600).withVisibleGap())
        assertEquals(fold(0, 288, 800, 312), fold(0, 300, 800, 300).withVisibleGap())
        assertEquals(fold(0, 0, 30, 30), fold(0, 0, 30, 30).withVisibleGap())
    }

    @Test
    fun cycleDayWrapsBeforeTheStartAndLetsThePeriodWin() {
        val start = LocalDate.of(2026, 10, 29)
        val cycle = MenstrualCycle(28, 5, 0).withStartDate(start, ZoneOffset.UTC)
        assertEquals(CycleDay.Menstruation, cycle.cycleDay(start.plusDays(4), ZoneOffset.UTC))
        assertEquals(CycleDay.FertileWindow, cycle.cycleDay(start.plusDays(9), ZoneOffset.UTC))
        assertEquals(CycleDay.OvulationDay, cycle.cycleDay(start.plusDays(14), ZoneOffset.UTC))
        assertEquals(CycleDay.SafeDay, cycle.cycleDay(start.plusDays(19), ZoneOffset.UTC))
        // Fourteen days before the start is day 14 of the cycle before.
        assertEquals(CycleDay.OvulationDay, cycle.cycleDay(start.minusDays(14), ZoneOffset.UTC))
        // A short cycle puts ovulation (day 7) inside an 8-day period: the period wins.
        val short = MenstrualCycle(21, 8, cycle.startMillis)
        assertEquals(CycleDay.Menstruation, short.cycleDay(start.plusDays(7), ZoneOffset.UTC))
    }

    @Test
    fun advanceStartStepsToTheLatestStart() {
        val start = LocalDate.of(2026, 1, 1)
        val cycle = MenstrualCycle(28, 5, 0).withStartDate(start, ZoneOffset.UTC)
        val date = start.plusDays(100)
        val millis = date.atTime(15, 0).toInstant(ZoneOffset.UTC).toEpochMilli()
        assertEquals(date.minusDays(16), cycle.advanceStart(millis, ZoneOffset.UTC).startDate(ZoneOffset.UTC))
    }

    @Test
    fun predictionRangeSpansAYearEachWay() {
        val range = PredictionRange.around(LocalDate.of(2026, 10, 21))
        assertEquals(25, range.monthCount)
        assertEquals(12, range.indexOf(YearMonth.of(2026, 10)))
        assertEquals(YearMonth.of(2027, 10), range.month(24))
        assertTrue(LocalDate.of(2025, 10, 1) in range)
        assertFalse(LocalDate.of(2027, 11, 1) in range)
    }

    @Test
    fun readingShiftMovesTheColumnBesideAFold() {
        assertEquals(ReadingShift(456.dp, 16.dp), readingShift(900.dp, 680.dp, 420.dp, 440.dp, true))
        // Right to left, the mirrored fold gives the same start and end padding.
        assertEquals(ReadingShift(456.dp, 16.dp), readingShift(900.dp, 680.dp, 460.dp, 480.dp, false))
        // The centred column (260..940) already clears a fold at 220..240.
        assertNull(readingShift(1200.dp, 680.dp, 220.dp, 240.dp, true))
        assertNull(readingShift(900.dp, 680.dp, 100.dp, 120.dp, true))
    }
}
