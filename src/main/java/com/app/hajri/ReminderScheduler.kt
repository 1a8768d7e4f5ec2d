/*
 * Sets the one daily reminder alarm: an AlarmManager alarm at the next hour:minute that broadcasts to
 * ReminderReceiver, which sets the following one when it fires.
 */
package com.app.hajri

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

object ReminderScheduler {
    fun schedule(context: Context, hour: Int, minute: Int) {
        val at = nextTime(ZonedDateTime.now(), hour, minute).toInstant().toEpochMilli()
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            .setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent(context))
    }

    fun cancel(context: Context) {
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pendingIntent(context))
    }

    /** Today at hour:minute if that is still ahead of now, else the same time tomorrow. */
    fun nextTime(now: ZonedDateTime, hour: Int, minute: Int): ZonedDateTime {
        val today = now.truncatedTo(ChronoUnit.MINUTES).withHour(hour).withMinute(minute)
        return if (today.isAfter(now)) today else today.plusDays(1)
    }

    // One fixed request code, so scheduling again replaces the alarm and cancel finds it.
    private fun pendingIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context, 0, Intent(context, ReminderReceiver::class.java),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
}
