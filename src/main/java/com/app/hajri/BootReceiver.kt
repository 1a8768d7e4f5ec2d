/*
 * Responds to the boot broadcast by reading saved reminder settings and rescheduling the reminder
 * at the stored hour and minute.
 */
package com.app.hajri

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Re-arms the daily reminder after device reboot if the user had turned
 * the reminder on.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or action ends here; other broadcasts are dropped on the next line.
        val action = intent?.action ?: return
        if (action != Intent.ACTION_BOOT_COMPLETED) return

        val store = HajriStore(context)
        if (store.isReminderEnabled) {
            ReminderScheduler.schedule(context, store.reminderHour, store.reminderMinute)
        }
    }
}
