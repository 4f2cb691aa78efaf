/*
 * Computes the start of the next local day and arms or cancels a one-shot alarm that broadcasts
 * ACTION to CycleDayWidgetReceiver.
 */
package com.mivono.nature.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.time.Instant
import java.time.ZoneId

/**
 * Schedules a widget refresh at the start of the next local day.
 */
object MidnightUpdate {
    const val ACTION = "com.mivono.nature.widget.MIDNIGHT_UPDATE"

    /**
     * For 23:30 local time this gives 00:00 of the following day in that zone. If a
     * daylight-saving gap skips midnight, atStartOfDay returns the first valid time instead.
     */
    fun next(now: Instant, zone: ZoneId): Instant =
        now.atZone(zone).toLocalDate().plusDays(1).atStartOfDay(zone).toInstant()

    fun schedule(context: Context) {
        val alarms = context.getSystemService(AlarmManager::class.java)
        // RTC does not wake the device, and set is inexact on recent Android versions, so the
        // refresh can arrive somewhat after midnight.
        alarms.set(
            AlarmManager.RTC,
            next(Instant.now(), ZoneId.systemDefault()).toEpochMilli(),
            pendingIntent(context),
        )
    }

    fun cancel(context: Context) = context.getSystemService(AlarmManager::class.java).cancel(pendingIntent(context))

    /**
     * The fixed request code and intent make schedule and cancel address the same PendingIntent.
     * FLAG_IMMUTABLE is required when targeting Android 12 or later.
     */
    private fun pendingIntent(context: Context): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, CycleDayWidgetReceiver::class.java).setAction(ACTION),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
}
