/*
 * Robolectric tests of the dashboard screen. Each test launches MainActivity with the first-run
 * preferences already marked, then either checks the screen the app shows itself or replaces it
 * with DashboardContent fed a fixed date and the cycle read back from the repository. Assertions
 * go by text, content descriptions and header bounds. The two layout tests set window qualifiers
 * and compare where the Legend and Prediction headers sit.
 */
package com.mivono.nature.ui.dashboard

import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.DpRect
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.mivono.nature.MainActivity
import com.mivono.nature.NatureApp
import com.mivono.nature.model.MenstrualCycle
import com.mivono.nature.ui.format.DateFormats
import com.mivono.nature.ui.theme.NatureTheme
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The dashboard as the app joins it, with the cycle as the repository stores it. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * An empty rule has no activity of its own: it finds the content of whichever activity
     * ActivityScenario launches.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app: NatureApp = ApplicationProvider.getApplicationContext()
    private val zone = ZoneId.systemDefault()
    private val dates = DateFormats(Locale.getDefault())

    private fun launch(): ActivityScenario<MainActivity> {
        // Both marks are stored before the activity starts, so it launches with them already set.
        app.appPreferencesRepository.run { markDisclaimerShown(); markSettingsReviewed() }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /** Shows DashboardContent for [today] and the October 2026 cycle saved through the repository. */
    private fun showOctober(scenario: ActivityScenario<MainActivity>, today: LocalDate = LocalDate.of(2026, 10, 21)) {
        // With the period starting on 2 October, the paging test expects 3 October in the period,
        // 14 in the fertile window, 17 as ovulation day and 25 as safe.
        app.cycleRepository.save(MenstrualCycle(29, 6, 0).withStartDate(LocalDate.of(2026, 10, 2), zone))
        // The value is read back after saving, so the content gets the cycle as the repository
        // stores it rather than the object built here.
        val cycle = app.cycleRepository.observe().value
        // setContent must run after launch because it replaces the activity's own UI.
        scenario.onActivity { it.setContent { NatureTheme { DashboardContent(cycle, today, {}, {}) } } }
    }

    @Test
    fun compactLayoutShowsTodayAndItsType() {
        launch().use {
            // This test keeps the app's own screen, so it checks against the real current date.
            val today = LocalDate.now(zone)
            compose.onNodeWithText("Today, ${dates.medium(today)}").assertIsDisplayed()
            // The expected type comes from whatever cycle the repository holds, so the test does
            // not depend on the install's default cycle.
            val type = app.cycleRepository.observe().value.cycleDay(today, zone)
            // Today's row and the legend.
            compose.onAllNodesWithText(app.getString(type.titleRes)).assertCountEquals(2)
            compose.onNodeWithText("Legend").assertDoesNotExist()
        }
    }

    @Test
    fun calendarArrowsPageMonthsAndDaysCarryTheirType() {
        launch().use { scenario ->
            showOctober(scenario)
            compose.onNodeWithText("October 2026").assertIsDisplayed()
            for ((day, type) in listOf(3 to "Menstrual period", 17 to "Ovulation day", 14 to "Fertile window", 25 to "Safe period")) {
                compose.onNodeWithContentDescription("${dates.long(LocalDate.of(2026, 10, day))}, $type").assertExists()
            }
            // One step forward and two back go from October to November and then to September,
            // which checks paging in both directions.
            compose.onNodeWithContentDescription("Next month").performClick()
            compose.onNodeWithText("November 2026").assertIsDisplayed()
            compose.onNodeWithContentDescription("Previous month").performClick()
            compose.onNodeWithContentDescription("Previous month").performClick()
            compose.onNodeWithText("September 2026").assertIsDisplayed()
        }
    }

    /** Bounds of the legend's and the prediction's headers in the October dashboard. */
    private fun legendAndPrediction(): Pair<DpRect, DpRect> = launch().use { scenario ->
        showOctober(scenario)
        // Unclipped bounds still give a header's position when part of it lies outside the visible
        // area.
        compose.onNodeWithText("Legend").getUnclippedBoundsInRoot() to
            compose.onNodeWithText("Prediction").getUnclippedBoundsInRoot()
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-land")
    fun wideLandscapeWindowGetsTwoColumns() {
        val (legend, prediction) = legendAndPrediction()
        // Prediction sits to the right of and above Legend, so the two are side by side in
        // separate columns.
        assertTrue(prediction.left > legend.left)
        assertTrue(prediction.top < legend.top)
    }

    @Test
    @Config(qualifiers = "w640dp-h900dp-port")
    fun widePortraitWindowGetsOneStack() {
        val (legend, prediction) = legendAndPrediction()
        // Prediction shares Legend's left edge and lies below it, so they form a single column.
        assertEquals(legend.left, prediction.left)
        assertTrue(prediction.top > legend.top)
    }
}
