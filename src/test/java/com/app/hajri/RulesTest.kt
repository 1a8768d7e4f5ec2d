/*
 * Tests card arithmetic, lenient JSON reading, the money, day and amount helpers, and HajriStore
 * loading, all without the UI. The card helper pads the given days with blanks to 31 entries, the
 * same length fromJson keeps.
 */
package com.app.hajri

import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private fun card(month: Int, year: Int, rate: Double, vararg days: DayEntry) =
        HajriCard(month = month, year = year, dailyRate = rate, days = days.toList() + List(31 - days.size) { DayEntry() })

    @Test fun totalsCountOnlyTheMonthsDays() {
        // 31 WORKED days, with OT on days 29–31 (index 28 and up) and a 50 withdrawal on day 31
        // only.
        val full = Array(31) { DayEntry(WorkStatus.WORKED, ot = it >= 28, withdrawal = if (it == 30) 50.0 else 0.0) }
        val feb = card(2, 2026, 100.0, *full)
        // February 2026 has 28 days, so totals stop at day 28: 28 work days, no OT, and day 31's
        // withdrawal ignored. In 2024 day 29 counts too, with its half OT day: 29 + 0.5 = 29.5.
        assertEquals(28.0, feb.totalWorkDays(), 0.0)
        assertEquals(0.0, feb.totalWithdrawal(), 0.0)
        assertEquals(29.5, card(2, 2024, 100.0, *full).totalWorkDays(), 0.0)
        // An out-of-range month 13 still yields 31 days instead of failing.
        assertEquals(31, card(13, 2026, 0.0).daysInMonth())

        // WORKED with OT, then HALF, then ABSENT. Base days are 1 + 0.5 = 1.5, OT adds 0.5, pay is
        // 2 × 100 = 200, and the 200 withdrawal leaves 0 arrears.
        val short = card(3, 2026, 100.0, DayEntry(WorkStatus.WORKED, ot = true), DayEntry(WorkStatus.HALF, withdrawal = 200.0), DayEntry(WorkStatus.ABSENT))
        assertEquals(1.5, short.baseWorkDays(), 0.0)
        assertEquals(0.5, short.otDays(), 0.0)
        assertEquals(200.0, short.totalPay(), 0.0)
        assertEquals(0.0, short.arrears(), 0.0)
        assertEquals("March 2026", short.monthLabel())
        assertFalse(HajriCard().hasContent())
        assertTrue(HajriCard(dailyRate = 1.0).hasContent())
    }

    @Test fun fromJsonIsLenientAndRoundTrips() {
        // Month 14 is clamped to 12 and a negative rate becomes 0. A non-object day, an unknown
        // status 9 and a non-numeric withdrawal all fall back to defaults; for status 9 with
        // withdrawal −3 the whole day is blank. Status codes are ordinals, so 1, 2 and 3 read as
        // WORKED, HALF and ABSENT.
        val o = JSONObject("""{"id":"x","name":"A","month":14,"rate":-5,"days":[{"s":1},5,{"s":2,"o":true,"w":10},{"s":9,"w":-3},{"s":3,"w":"abc"}]}""")
        val c = HajriCard.fromJson(o)
        assertEquals(12, c.month)
        assertEquals(0.0, c.dailyRate, 0.0)
        assertEquals(31, c.days.size)
        assertEquals(DayEntry(WorkStatus.WORKED), c.days[0])
        assertTrue(c.days[1].isBlank())
        assertEquals(DayEntry(WorkStatus.HALF, true, 10.0), c.days[2])
        assertEquals(DayEntry(), c.days[3])
        assertEquals(DayEntry(WorkStatus.ABSENT), c.days[4])
        // A 40-day list is cut to 31.
        assertEquals(31, HajriCard.fromJson(JSONObject().put("days", JSONArray(List(40) { JSONObject() }))).days.size)
        assertEquals(c, HajriCard.fromJson(c.toJson()))
    }

    @Test fun formattingAndTyping() {
        // Money is shown with two decimals unless they round to zero: 0.996 shows as ₹1, while
        // 12.5 shows as ₹12.50. The minus sign goes before the rupee sign.
        assertEquals("\u20B91", formatMoney(0.996))
        assertEquals("-\u20B93", formatMoney(-3.0))
        assertEquals("\u20B912.50", formatMoney(12.5))
        assertEquals("12", formatDays(12.0))
        assertEquals("12.5", formatDays(12.5))
        // Letters and every dot after the first are dropped, at most two decimals are kept, and
        // ten digits are cut to nine. A leading dot is kept without a zero added.
        assertEquals("1234.56", sanitizeAmount("12a34.5.67"))
        assertEquals("123456789", sanitizeAmount("1234567890"))
        assertEquals(".5", sanitizeAmount(".5"))
        // next() cycles through all four statuses, so four steps return to NONE.
        assertEquals(WorkStatus.NONE, WorkStatus.NONE.next().next().next().next())
        assertEquals(listOf("\u2713", "\u2717", "\u00BD"), listOf(WorkStatus.WORKED, WorkStatus.ABSENT, WorkStatus.HALF).map { it.mark() })
    }

    /**
     * Non-object entries in cards.json are skipped. A file that does not parse gives an empty
     * list, and its text is found afterwards in cards.corrupt.json.
     */
    @Test fun storeSkipsBadEntriesAndQuarantinesACorruptFile() {
        val file = File(context.filesDir, "cards.json")
        file.writeText("""[{"name":"A"}, 5, {"name":"B"}]""")
        assertEquals(listOf("A", "B"), HajriStore(context).loadAll().map { it.name })
        file.writeText("{not json")
        assertEquals(emptyList<HajriCard>(), HajriStore(context).loadAll())
        assertEquals("{not json", File(context.filesDir, "cards.corrupt.json").readText())
    }
}
