/*
 * Robolectric tests that launch MainActivity and drive it by its English texts and content
 * descriptions. They then check what the app stored in SharedPreferences and in the cycle
 * repository. appPrefs opens the same preferences file as the app's repository, so assertions see
 * the app's writes directly. One test runs AppViewModel on its own with an injected clock to check
 * how far apart review requests are. Most UI tests start through launchReviewed, which skips the
 * first-run screens.
 */
package com.mivono.nature

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.mivono.nature.data.SharedPrefsAppPreferencesRepository
import com.mivono.nature.model.MenstrualCycle
import com.mivono.nature.ui.app.AppEvent
import com.mivono.nature.ui.app.AppViewModel
import com.mivono.nature.ui.format.DateFormats
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's flow through MainActivity and NavGraph, with SharedPreferences as the app stores them. */
@RunWith(RobolectricTestRunner::class)
class AppFlowTest {
    /**
     * The rule is empty because each test launches its own activity through ActivityScenario. The
     * rule finds the composition of whichever activity is running.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app: NatureApp = ApplicationProvider.getApplicationContext()
    private val appPrefs = app.getSharedPreferences(SharedPrefsAppPreferencesRepository.PREFERENCES_NAME, Context.MODE_PRIVATE)
    /**
     * The zone and date formats follow the device defaults, so expected strings match what the app
     * formats.
     */
    private val zone = ZoneId.systemDefault()
    private val dates = DateFormats(Locale.getDefault())

    /**
     * Both flags are written before launch, so the activity opens on the dashboard instead of the
     * health notice and the first settings visit.
     */
    private fun launchReviewed(): ActivityScenario<MainActivity> {
        app.appPreferencesRepository.run { markDisclaimerShown(); markSettingsReviewed() }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * This finds the button by its English label.
     */
    private fun openSettings() = compose.onNodeWithContentDescription("Settings").performClick()

    @Test
    fun continueIsRememberedAndOpensSettingsOnce() {
        // First launch: Continue hides the notice and opens Settings. isSettingsReviewed becomes
        // true only when Settings is closed, and that first close stores no review time.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Health notice").assertIsDisplayed()
            compose.onNodeWithText("Continue").performClick()
            compose.onNodeWithText("Health notice").assertDoesNotExist()
            compose.onNodeWithText("Your cycle").assertIsDisplayed()
            assertFalse(appPrefs.getBoolean("isSettingsReviewed", false))
            compose.onNodeWithContentDescription("Back").performClick()
            compose.onNodeWithText("Prediction").assertIsDisplayed()
            assertTrue(appPrefs.getBoolean("isSettingsReviewed", false))
            assertFalse(appPrefs.contains("lastReviewRequestTime"))
        }
        // Second launch: the stored flags send the app straight to the dashboard.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Prediction").assertIsDisplayed()
            compose.onNodeWithText("Health notice").assertDoesNotExist()
            compose.onNodeWithText("Your cycle").assertDoesNotExist()
            // A later close of Settings asks for a review and stores when it did.
            openSettings()
            compose.onNodeWithContentDescription("Back").performClick()
            assertTrue(appPrefs.contains("lastReviewRequestTime"))
        }
    }

    @Test
    fun reviewIsRequestedOnlyAfterFourteenDays() {
        // The clock lambda captures the mutable now, so the test moves time by changing that
        // variable.
        var now = 1_000_000_000_000L
        val model = AppViewModel(SharedPrefsAppPreferencesRepository(appPrefs)) { now }
        val events = mutableListOf<AppEvent>()
        // The collector runs on the main thread. Idling the main looper lets any pending emission
        // reach the list before the assertions.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { model.events.collect { events += it } }
        model.onDisclaimerContinue()
        assertTrue(model.uiState.value.isSettingsPushPending)
        // This close follows the disclaimer's push to Settings and emits nothing. The next close
        // emits RequestReview.
        model.onSettingsClosed()
        assertTrue(events.isEmpty())
        model.onSettingsClosed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(AppEvent.RequestReview), events)
        // 14 days is 1,209,600,000 ms. One millisecond short of that is too early and adds no
        // event; one more millisecond reaches exactly 14 days and adds a second request.
        now += 14L * 24 * 60 * 60 * 1000 - 1
        model.onSettingsClosed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events.size)
        now += 1
        model.onSettingsClosed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, events.size)
        // The stored time is the injected clock's value, not wall-clock time.
        assertEquals(now, appPrefs.getLong("lastReviewRequestTime", 0))
        scope.cancel()
    }

    @Test
    fun pickersAndDatePickerSaveTheCycle() {
        launchReviewed().use {
            val today = LocalDate.now(zone)
            openSettings()
            compose.onNodeWithText("Menstrual cycle").performClick()
            // The option lists are long, so each choice is scrolled into view before the click.
            compose.onNodeWithText("30 days").performScrollTo().performClick()
            compose.onNodeWithText("Menstrual period").performClick()
            compose.onNodeWithText("5 days").performScrollTo().performClick()
            compose.onNodeWithText("First day of period").performClick()
            // Picks the 1st of this month, or the 2nd when today is the 1st.
            val day = if (today.dayOfMonth == 1) 2 else 1
            val picked = today.withDayOfMonth(day)
            // Day cells are matched by their long date and a click action. The click is sent as a
            // semantics action.
            compose.onNode(hasText(dates.long(picked), substring = true) and hasClickAction())
                .performSemanticsAction(SemanticsActions.OnClick)
            compose.onNodeWithText("Done").performClick()
            // A 30-day cycle with a 5-day period, starting on the picked day and then advanced to
            // the latest start not after now, as the saved cycle is.
            val expected = MenstrualCycle(30, 5, 0).withStartDate(picked, zone)
                .advanceStart(System.currentTimeMillis(), zone)
            assertEquals(expected, app.cycleRepository.observe().value)
            compose.onNodeWithText(dates.medium(expected.startDate(zone))).assertIsDisplayed()
            compose.onNodeWithContentDescription("Back").performClick()
            // The title of today's cycle day appears twice.
            val type = expected.cycleDay(today, zone)
            // Today's row and the legend.
            compose.onAllNodesWithText(app.getString(type.titleRes)).assertCountEquals(2)
        }
    }

    @Test
    fun startDateFarBackIsAdvancedToCurrentCycle() {
        val today = LocalDate.now(zone)
        val start = today.minusDays(100)
        app.cycleRepository.save(MenstrualCycle(28, 5, 0).withStartDate(start, zone))
        launchReviewed().use {
            openSettings()
            // 100 % 28 = 16: three whole cycles (84 days) have passed, so the current start is 16
            // days before today.
            val current = today.minusDays(100L % 28)
            compose.onNodeWithText(dates.medium(current)).assertIsDisplayed()
            assertEquals(current, app.cycleRepository.observe().value.startDate(zone))
        }
    }

    @Test
    fun languagesRowStartsSystemSettingsOrShowsError() {
        launchReviewed().use { scenario ->
            openSettings()
            compose.onNodeWithText("Languages").performClick()
            // The intent only needs to be recorded, not started. Its data URI carries the app's
            // package name.
            val started = shadowOf(app).nextStartedActivity
            assertEquals(android.provider.Settings.ACTION_APP_LOCALE_SETTINGS, started.action)
            assertEquals(Uri.parse("package:com.mivono.nature"), started.data)
            compose.onNodeWithText("Unable to open settings").assertDoesNotExist()

            // With activity checking on, Robolectric throws ActivityNotFoundException for an
            // intent that no activity resolves. openAppLanguageSettings then returns false and the
            // error dialog appears.
            shadowOf(app).checkActivities(true)
            compose.onNodeWithText("Languages").performClick()
            assertNull(shadowOf(app).nextStartedActivity)
            compose.onNodeWithText("Unable to open settings").assertIsDisplayed()
            compose.onNodeWithText("OK").performClick()
            compose.onNodeWithText("Unable to open settings").assertDoesNotExist()
        }
    }

    @Test
    fun tipsShowFourNumberedTipsAndBackReturns() {
        launchReviewed().use {
            compose.onNodeWithText("Cycle regulation tips").performScrollTo().performClick()
            // The numbers "1." to "4." are matched as separate text nodes.
            for (i in 1..4) compose.onNodeWithText("$i.").assertIsDisplayed()
            compose.onNodeWithText(app.getString(R.string.tip_stress)).assertIsDisplayed()
            compose.onNodeWithContentDescription("Back").performClick()
            compose.onNodeWithText("Prediction").assertExists()
        }
    }
}
