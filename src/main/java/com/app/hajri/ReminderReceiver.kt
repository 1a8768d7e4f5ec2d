/*
 * Handles the reminder alarm broadcast. It reads settings and cards through HajriStore, asks
 * ReminderScheduler to set the next alarm, and posts a notification that opens MainActivity in a
 * fresh task.
 */
package com.app.hajri

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.time.LocalDate

/** Posts the daily reminder notification. Nothing is posted unless a card for
 *  the current month still has today unmarked. */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val store = HajriStore(context)
        // With reminders off the handler returns before rescheduling, so no further alarm is
        // chained from here.
        if (!store.isReminderEnabled) return
        // Re-chain first so the next day's alarm exists before anything else
        // this handler does can throw.
        ReminderScheduler.schedule(context, store.reminderHour, store.reminderMinute)

        val today = LocalDate.now()
        // A card counts only when it matches today's month and year; the daysInMonth check guards
        // the index dayOfMonth - 1 into days before isBlank is read.
        val missing = store.loadAll().any {
            it.month == today.monthValue && it.year == today.year &&
                today.dayOfMonth <= it.daysInMonth() &&
                it.days[today.dayOfMonth - 1].isBlank()
        }
        if (!missing) return

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Recreating a channel with an existing id does not reset the user's settings for it, so
        // this can run on every alarm.
        nm.createNotificationChannel(
            NotificationChannel("hajri_reminder", "Hajri reminders", NotificationManager.IMPORTANCE_DEFAULT)
        )
        val open = PendingIntent.getActivity(
            context, 0,
            Intent(context, MainActivity::class.java).apply {
                // A receiver has no task of its own, so NEW_TASK is needed; CLEAR_TASK makes the
                // tap start MainActivity in a fresh task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notif = NotificationCompat.Builder(context, "hajri_reminder")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Fill today's hajri")
            .setContentText("Today's attendance is not marked yet.")
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        try {
            // The fixed id makes a later reminder replace one still showing instead of stacking.
            NotificationManagerCompat.from(context).notify(9002, notif)
        } catch (e: SecurityException) {
            // Notification permission is missing; the next-day alarm was
            // already chained above.
        }
    }
}
