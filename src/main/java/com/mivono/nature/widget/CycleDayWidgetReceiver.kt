/*
 * Hosts CycleDayWidget and keeps it current. Each update arms the next midnight alarm, and
 * removing the last widget cancels it. The midnight alarm, clock, time zone and locale broadcasts
 * all refresh the placed widgets through onUpdate.
 */
package com.mivono.nature.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class CycleDayWidgetReceiver : GlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = CycleDayWidget()

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Re-arming on every update reuses the same PendingIntent, so AlarmManager replaces the
        // earlier alarm rather than adding another.
        MidnightUpdate.schedule(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // This runs when the last widget instance is removed, so no alarm is left firing for a
        // widget that no longer exists.
        MidnightUpdate.cancel(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // Clock and zone changes move the local midnight boundary, so the refresh also
            // reschedules the alarm from the new time.
            MidnightUpdate.ACTION, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_TIME_CHANGED -> {
                val manager = AppWidgetManager.getInstance(context)
                // Only refresh when a widget is placed; onUpdate also schedules the next alarm.
                val ids = manager.getAppWidgetIds(ComponentName(context, CycleDayWidgetReceiver::class.java))
                if (ids.isNotEmpty()) onUpdate(context, manager, ids)
            }

            // A locale change refreshes the widgets so the weekday is formatted and uppercased in
            // the new language.
            Intent.ACTION_LOCALE_CHANGED -> {
                val manager = AppWidgetManager.getInstance(context)
                val ids = manager.getAppWidgetIds(ComponentName(context, CycleDayWidgetReceiver::class.java))
                if (ids.isNotEmpty()) onUpdate(context, manager, ids)
            }

            else -> super.onReceive(context, intent)
        }
    }
}
