/*
 * Glance app widget that shows today's weekday and day of month next to the icon of today's cycle
 * day. It reads cycle state from the application's repository and recomposes whenever that
 * observed state changes.
 */
package com.mivono.nature.widget

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.SizeMode
import com.mivono.nature.NatureApp
import java.time.LocalDate
import java.time.ZoneId

class CycleDayWidget : GlanceAppWidget() {

    override val sizeMode = SizeMode.Single

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Requires the application class to be NatureApp; the repository is looked up once per
        // glance session.
        val repository = (context.applicationContext as NatureApp).cycleRepository
        provideContent {
            val cycle by repository.observe().collectAsState()
            // The zone and date are read during composition and are not observed, so a new day
            // appears only when the content recomposes or the widget is updated again.
            val zone = ZoneId.systemDefault()
            val today = LocalDate.now(zone)
            GlanceTheme {
                CycleDayWidgetContent(today, cycle.cycleDay(today, zone))
            }
        }
    }
}
