/*
 * Models a month's card of 31 day entries with a name and daily rate, and derives work days, pay,
 * withdrawals and arrears from them. Every total reads through validDays, so slots past the
 * month's length stay stored but never count. fromJson pads or trims the day list to exactly 31,
 * keeping toJson output loadable.
 */
package com.app.hajri

import java.time.LocalDate
import java.time.YearMonth
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * A hajri card: a body of daily entries plus optional identity and pay context.
 * Always holds 31 day slots; totals only count days that actually exist in the month.
 */
data class HajriCard(
    val id: String = UUID.randomUUID().toString(),
    val name: String = "",
    val month: Int = LocalDate.now().monthValue,
    val year: Int = LocalDate.now().year,
    val dailyRate: Double = 0.0,
    val days: List<DayEntry> = List(31) { DayEntry() }
) {
    /** True if the name, rate or any day holds data. */
    fun hasContent(): Boolean = name.isNotBlank() || dailyRate > 0.0 || days.any { !it.isBlank() }

    // An out-of-range month or year makes YearMonth.of throw; the card then treats the month as 31
    // days.
    fun daysInMonth(): Int = try {
        YearMonth.of(year, month).lengthOfMonth()
    } catch (_: Exception) {
        31
    }

    /** Days that exist in the month (the first N of the 31 slots). */
    fun validDays(): List<DayEntry> = days.take(daysInMonth())

    fun baseWorkDays(): Double = validDays().sumOf { it.status.dayValue() }

    /** Each OT-flagged day counts as half a working day. */
    fun otDays(): Double = validDays().count { it.ot } * 0.5

    fun totalWorkDays(): Double = baseWorkDays() + otDays()

    fun totalWithdrawal(): Double = validDays().sumOf { it.withdrawal }

    // Example: 22 base days plus 4 OT flags gives 22 + 2 = 24 work days; at a rate of 500 that is
    // 12000.
    fun totalPay(): Double = totalWorkDays() * dailyRate

    /** Total pay minus withdrawals; negative when more was withdrawn than earned. */
    fun arrears(): Double = totalPay() - totalWithdrawal()

    // month is 1-based, hence the index month - 1.
    fun monthLabel(): String = "${MONTH_NAMES[month - 1]} $year"

    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("name", name)
        put("month", month)
        put("year", year)
        put("rate", dailyRate)
        put("days", JSONArray().apply { days.forEach { put(it.toJson()) } })
    }

    companion object {
        /**
         * Lenient parse: unknown fields are ignored, missing ones take their
         * defaults, the month is clamped and a negative or NaN rate becomes 0.
         */
        fun fromJson(o: JSONObject): HajriCard {
            // A missing "days" array leaves the list empty, so the card gets 31 blank entries.
            val arr = o.optJSONArray("days")
            val days = mutableListOf<DayEntry>()
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val d = arr.optJSONObject(i)
                    // Non-object elements become blank days so later days keep their positions.
                    days.add(if (d != null) DayEntry.fromJson(d) else DayEntry())
                }
            }
            while (days.size < 31) days.add(DayEntry())
            // A missing id gets a fresh random UUID, so such a card's id changes on each load
            // until it is saved.
            return HajriCard(
                id = o.optString("id", UUID.randomUUID().toString()),
                name = o.optString("name", ""),
                month = o.optInt("month", LocalDate.now().monthValue).coerceIn(1, 12),
                year = o.optInt("year", LocalDate.now().year),
                dailyRate = o.optDouble("rate", 0.0).takeIf { !it.isNaN() && it >= 0 } ?: 0.0,
                days = days.take(31)
            )
        }
    }
}
