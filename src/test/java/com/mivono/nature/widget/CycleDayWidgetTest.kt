package com.mivono.nature.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.mivono.nature.MainActivity
import com.mivono.nature.NatureApp
import com.mivono.nature.model.CycleDay
import com.mivono.nature.model.MenstrualCycle
import com.mivono.nature.ui.format.DateFormats
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.sync.Mutex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The widget as a launcher drives its receiver, with the cycle as the repository stores it. */
@RunWith(RobolectricTestRunner::class)
class CycleDayWidgetTest {
    private val app: NatureApp = ApplicationProvider.getApplicationContext()
    private val manager = AppWidgetManager.getInstance(app)
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val receiver = ComponentName(app, CycleDayWidgetReceiver::class.java)
    private val defaultZone = TimeZone.getDefault()
    // Glance keeps sessions by widget id in a static map: a new id keeps a test clear of the last ones.
    private val widgetId = nextWidgetId++

    @Before
    fun startWorkManager() {
        // Each test has a new application, but androidx.startup, WorkManager and Glance's session
        // lock keep the last one's state in static fields: clear them as a new process has them.
        for ((type, field) in listOf(AppInitializer::class.java to "sInstance",
            WorkManagerImpl::class.java to "sDefaultInstance", WorkManagerImpl::class.java to "sDelegatedInstance")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        val sessions = Class.forName("androidx.glance.session.SessionManagerKt").getMethod("getGlanceSessionManager").invoke(null)
        sessions.javaClass.getDeclaredField("mutex").apply { isAccessible = true }.set(sessions, Mutex())
        // The system creates the startup provider, which initializes WorkManager for Glance's sessions.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.mivono.nature.androidx-startup")
    }

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    private fun place() = shadowOf(manager).addBoundWidget(widgetId, AppWidgetProviderInfo().apply { provider = receiver })

    private fun broadcast(action: String) =
        app.sendBroadcast(Intent(action).setComponent(receiver).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun texts() = shadowOf(manager).getViewFor(widgetId)?.let { root -> views(root).mapNotNull { (it as? TextView)?.text?.toString() } }

    private fun icons() = views(shadowOf(manager).getViewFor(widgetId)!!)
        .mapNotNull { (it as? ImageView)?.drawable?.let { drawable -> shadowOf(drawable).createdFromResId } }

    /** Runs the main looper, where Glance's session composes, until [done] or [rounds] rounds pass. */
    private fun runUntil(rounds: Int = 100, done: () -> Boolean = { false }): Boolean {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    private fun awaitTexts(expected: List<String>) = assertTrue("widget shows ${texts()}", runUntil { texts() == expected })

    private fun today(zone: ZoneId = ZoneId.systemDefault()): List<String> {
        val date = LocalDate.now(zone)
        val dates = DateFormats(Locale.getDefault(), zone)
        return listOf(dates.skeleton(date, "EEE").uppercase(Locale.getDefault()), dates.skeleton(date, "d"))
    }

    @Test
    fun updateRendersTodayAndItsTypeAndTheClickOpensTheApp() {
        place()
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        awaitTexts(today())
        // A fresh install starts the cycle today: the first day of the period.
        assertTrue(CycleDay.Menstruation.iconRes in icons())
        views(shadowOf(manager).getViewFor(widgetId)!!).first { it.hasOnClickListeners() }.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun updateArmsTheMidnightAlarmAndDisablingCancelsIt() {
        place()
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        shadowOf(Looper.getMainLooper()).idle()
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.RTC, alarm.type)
        assertEquals(MidnightUpdate.next(Instant.now(), ZoneId.systemDefault()).toEpochMilli(), alarm.triggerAtTime)
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun nextMidnightIsTheStartOfTheNextLocalDay() {
        val berlin = ZoneId.of("Europe/Berlin")
        // The night the clocks go back: the next start of day is still midnight.
        assertEquals(ZonedDateTime.of(2026, 10, 25, 0, 0, 0, 0, berlin).toInstant(),
            MidnightUpdate.next(ZonedDateTime.of(2026, 10, 24, 23, 30, 0, 0, berlin).toInstant(), berlin))
        // Where the clocks skip midnight, the day starts at 01:00.
        val saoPaulo = ZoneId.of("America/Sao_Paulo")
        assertEquals(ZonedDateTime.of(2018, 11, 4, 1, 0, 0, 0, saoPaulo).toInstant(),
            MidnightUpdate.next(ZonedDateTime.of(2018, 11, 3, 23, 30, 0, 0, saoPaulo).toInstant(), saoPaulo))
    }

    @Test
    fun midnightAndTimeChangesRenderTheNewDay() {
        // Samoa's neighbours 25 hours apart are always on different dates.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Pago_Pago"))
        broadcast(MidnightUpdate.ACTION)
        shadowOf(Looper.getMainLooper()).idle()
        // No widget placed: nothing renders and no alarm is armed.
        assertNull(alarms.peekNextScheduledAlarm())

        place()
        broadcast(MidnightUpdate.ACTION)
        awaitTexts(today())
        // End Glance's session, as its timeout has long before the next midnight.
        WorkManager.getInstance(app).cancelAllWork().result.get()
        runUntil(rounds = 10)
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"))
        broadcast(Intent.ACTION_TIMEZONE_CHANGED)
        awaitTexts(today())
    }

    @Test
    fun savingACycleRendersItsType() {
        place()
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        awaitTexts(today())
        val zone = ZoneId.systemDefault()
        val cycle = MenstrualCycle(28, 5, 0).withStartDate(LocalDate.now(zone).minusDays(14), zone)
        app.cycleRepository.save(cycle)
        assertTrue("widget shows ${icons()}", runUntil { CycleDay.OvulationDay.iconRes in icons() })
    }

    private companion object {
        var nextWidgetId = 1
    }
}
