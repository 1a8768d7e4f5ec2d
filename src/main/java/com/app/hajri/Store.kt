/*
 * Holds shared helpers for attendance cards: month names, the symbol, tap cycle and day weight for
 * each WorkStatus, and formatting for money, day counts, typed amounts and today's date.
 */
package com.app.hajri

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor

/** Calendar month names (January..December), shared by every screen that shows
 *  a month/year label. */
val MONTH_NAMES = arrayOf(
    "January", "February", "March", "April", "May", "June",
    "July", "August", "September", "October", "November", "December"
)

fun WorkStatus.mark(): String = when (this) {
    WorkStatus.WORKED -> "\u2713"
    WorkStatus.HALF -> "\u00BD"
    WorkStatus.ABSENT -> "\u2717"
    WorkStatus.NONE -> ""
}

/**
 * Each call advances one step in a four-state loop, so four taps bring a day back to NONE.
 */
fun WorkStatus.next(): WorkStatus = when (this) {
    WorkStatus.NONE -> WorkStatus.WORKED
    WorkStatus.WORKED -> WorkStatus.ABSENT
    WorkStatus.ABSENT -> WorkStatus.HALF
    WorkStatus.HALF -> WorkStatus.NONE
}

/**
 * HALF counts as half a day; ABSENT and NONE both add nothing.
 */
fun WorkStatus.dayValue(): Double = when (this) {
    WorkStatus.WORKED -> 1.0
    WorkStatus.HALF -> 0.5
    WorkStatus.ABSENT, WorkStatus.NONE -> 0.0
}

// ---- Formatting helpers ------------------------------------------------------
fun formatMoney(v: Double): String {
    // Round to the nearest paisa first, then decide whole vs. 2-decimals from
    // the rounded value: e.g. 0.996 -> 1.00 should print "₹1", not "₹1.00".
    val rounded = Math.round(v * 100.0) / 100.0
    val sign = if (rounded < 0) "-" else ""
    val a = abs(rounded)
    // Whole amounts print without decimals and the sign goes before the rupee symbol, e.g. 12.5
    // prints ₹12.50 and -3 prints -₹3.
    return if (a == floor(a)) "$sign\u20B9${a.toLong()}" else "$sign\u20B9${"%.2f".format(Locale.US, a)}"
}

/**
 * Whole counts print without a decimal point, e.g. 12.0 gives "12" and 12.5 gives "12.5".
 */
fun formatDays(v: Double): String =
    if (v == floor(v)) v.toLong().toString() else "%.1f".format(Locale.US, v)

/** Restricts an amount entry to at most 9 integer digits and 2 decimal places. */
fun sanitizeAmount(input: String): String {
    val out = StringBuilder()
    var dot = false
    var intDigits = 0
    var decDigits = 0
    // Letters, extra dots and digits past either limit are dropped, e.g. "12a34.5.67" gives
    // "1234.56"; a leading dot is kept, so ".5" stays ".5".
    for (ch in input) {
        val isDigit = ch.isDigit()
        when {
            isDigit && !dot && intDigits < 9 -> { out.append(ch); intDigits++ }
            isDigit && dot && decDigits < 2 -> { out.append(ch); decDigits++ }
            ch == '.' && !dot -> { out.append(ch); dot = true }
        }
    }
    return out.toString()
}

/**
 * Uses the device clock and default time zone, formatted day first with zero padding.
 */
fun todayLabel(): String =
    LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
