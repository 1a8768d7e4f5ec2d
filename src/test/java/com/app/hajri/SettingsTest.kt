/*
 * Tests the theme, the daily reminder's scheduling and firing, re-arming after boot, and changing
 * the PIN. Tests go through MainActivity's screens or call ReminderReceiver and BootReceiver
 * directly. Alarms and notifications are read from Robolectric shadows of the system services.
 * Expected alarm times come from ReminderScheduler.nextTime at the moment of the check.
 */
package com.app.hajri

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.view.WindowCompat
import androidx.test.core.app.ActivityScenario
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so every use builds a new HajriStore and reads values written since the last use.
     */
    private val store get() = HajriStore(context)
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    /**
     * Converts the expected next trigger to epoch milliseconds, the unit AlarmManager's shadow
     * reports.
     */
    private fun alarmAt(hour: Int, minute: Int) =
        ReminderScheduler.nextTime(ZonedDateTime.now(), hour, minute).toInstant().toEpochMilli()

    /**
     * Null when no alarm is scheduled.
     */
    private fun scheduledAt() = alarms.peekNextScheduledAlarm()?.triggerAtTime

    /**
     * Each theme must paint the window background with its palette's background colour and set the
     * status bar icons to light or dark.
     */
    private fun assertWindowIn(app: ActivityScenario<MainActivity>, theme: AppTheme, lightBars: Boolean) = app.onActivity {
        assertEquals(paletteOf(theme).background.toArgb(), (it.window.decorView.background as ColorDrawable).color)
        assertEquals(lightBars, WindowCompat.getInsetsController(it.window, it.window.decorView).isAppearanceLightStatusBars)
    }

    /**
     * Day gives light status bars and Dark gives dark ones. DARK must be stored and applied again
     * after recreate.
     */
    @Test fun themeChangesTheWindowAndSurvivesRestart() {
        val app = rule.app
        rule.onNodeWithText("Day").performClick()
        assertWindowIn(app, AppTheme.DAY, lightBars = true)
        rule.onNodeWithText("Dark").performClick()
        assertWindowIn(app, AppTheme.DARK, lightBars = false)
        assertEquals(AppTheme.DARK, store.theme)
        app.recreate()
        assertWindowIn(app, AppTheme.DARK, lightBars = false)
    }

    /**
     * Turning the switch on schedules 21:00 when no time has been chosen. The time picker is then
     * answered with 7:30. The label must show it zero-padded, and both the store and the alarm
     * must follow. Turning the switch off cancels every alarm.
     */
    @Test fun reminderIsScheduledAtTheChosenTimeAndCancelled() {
        rule.onNode(isToggleable()).performClick()
        assertTrue(store.isReminderEnabled)
        assertEquals(alarmAt(21, 0), scheduledAt())

        rule.onNodeWithText("Set reminder time").performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(7, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.onNodeWithText("Daily reminder at 07:30").assertExists()
        assertEquals(7 to 30, store.reminderHour to store.reminderMinute)
        assertEquals(alarmAt(7, 30), scheduledAt())

        rule.onNode(isToggleable()).performClick()
        assertFalse(store.isReminderEnabled)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    /**
     * Runs the receiver against one stored card set at a time. The cases go in order: reminder
     * off, no card, a card for the same month of another year, and today already marked. Each must
     * post no notification 9002; only a blank today on this month's card posts one. While off, no
     * alarm is rescheduled; once enabled, firing re-arms 21:00.
     */
    @Test fun reminderFiresOnlyWhenTodayIsBlankOnThisMonthsCard() {
        val today = LocalDate.now()
        // Clears old notifications and waits until cards.json holds exactly these cards before
        // firing. Otherwise a stale notification or stale card set could pass the check.
        fun fire(vararg cards: HajriCard) {
            context.getSystemService(NotificationManager::class.java)!!.cancelAll()
            store.saveAll(cards.toList())
            awaitCards { it == cards.toList() }
            ReminderReceiver().onReceive(context, Intent())
        }
        val thisMonth = HajriCard(month = today.monthValue, year = today.year)
        fire(thisMonth)
        assertNull("reminder off", notifications.getNotification(9002))
        assertNull(scheduledAt())

        store.isReminderEnabled = true
        fire()
        assertNull("no card", notifications.getNotification(9002))
        assertEquals(alarmAt(21, 0), scheduledAt())
        fire(thisMonth.copy(year = today.year - 1))
        assertNull("another year's card", notifications.getNotification(9002))
        // Today is day dayOfMonth, at index dayOfMonth − 1 in the days list.
        fire(thisMonth.copy(days = thisMonth.days.toMutableList().also { it[today.dayOfMonth - 1] = DayEntry(WorkStatus.ABSENT) }))
        assertNull("today marked", notifications.getNotification(9002))
        fire(thisMonth)
        assertEquals("Fill today's hajri", shadowOf(notifications.getNotification(9002)).contentTitle)
    }

    /**
     * A disabled reminder is not armed at boot. A time-changed broadcast arms nothing even when
     * enabled. Only BOOT_COMPLETED schedules the stored 6:45.
     */
    @Test fun bootRearmsOnlyAnEnabledReminder() {
        BootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(scheduledAt())
        store.isReminderEnabled = true
        store.setReminderTime(6, 45)
        BootReceiver().onReceive(context, Intent(Intent.ACTION_TIME_CHANGED))
        assertNull(scheduledAt())
        BootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(alarmAt(6, 45), scheduledAt())
    }

    /**
     * The clock reads 21:00:30 UTC on 31 March 2026. 22:15 is still ahead, so it falls on the same
     * day with seconds zeroed. 21:00 passed 30 s ago, so it rolls over to 1 April. 6:00 also falls
     * on 1 April.
     */
    @Test fun nextTimeAndThemeKeys() {
        val now = ZonedDateTime.of(2026, 3, 31, 21, 0, 30, 0, ZoneId.of("UTC"))
        assertEquals(now.withHour(22).withMinute(15).withSecond(0), ReminderScheduler.nextTime(now, 22, 15))
        assertEquals(ZonedDateTime.of(2026, 4, 1, 21, 0, 0, 0, now.zone), ReminderScheduler.nextTime(now, 21, 0))
        assertEquals(ZonedDateTime.of(2026, 4, 1, 6, 0, 0, 0, now.zone), ReminderScheduler.nextTime(now, 6, 0))
        // Every theme's key must map back to that theme. "white" maps to DAY, while an unknown key
        // or null gives MATERIAL_YOU.
        assertEquals(AppTheme.values().toList(), AppTheme.values().map { AppTheme.fromKey(it.key) })
        assertEquals(listOf(AppTheme.DAY, AppTheme.MATERIAL_YOU, AppTheme.MATERIAL_YOU), listOf("white", "neon", null).map { AppTheme.fromKey(it) })
    }

    /**
     * The wrong current PIN 0000 keeps the Current PIN prompt open. 1234 is accepted, but one more
     * OK is needed before the New PIN prompt appears. 4321 is then stored, and the delete dialog
     * must accept it.
     */
    @Test fun changedPinIsTheOneDeleteAsks() {
        rule.seedCard(HajriCard(name = "Ravi"))
        rule.onNodeWithText("Change PIN").performClick()
        rule.onNodeWithText("PIN").performTextInput("0000")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Current PIN").assertExists()
        rule.onNodeWithText("PIN").performTextInput("1234")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("New PIN").assertExists()
        rule.onNodeWithText("PIN").performTextInput("4321")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("New PIN").assertDoesNotExist()
        assertEquals("4321", store.pin)

        rule.onNodeWithText("Saved cards").performClick()
        rule.onNodeWithContentDescription("Delete card").performClick()
        rule.onNodeWithText("PIN").performTextInput("4321")
        rule.onNodeWithText("OK").performClick()
        awaitCards { it.isEmpty() }
    }
}
