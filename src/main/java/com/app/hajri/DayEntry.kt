/*
 * Holds one day's status, overtime flag and withdrawal, converting to and from a compact JSON
 * object keyed "s", "o" and "w".
 */
package com.app.hajri

import org.json.JSONObject

/** Everything recorded for a single calendar day. */
data class DayEntry(
    val status: WorkStatus = WorkStatus.NONE,
    val ot: Boolean = false,
    val withdrawal: Double = 0.0
) {
    fun isBlank(): Boolean = status == WorkStatus.NONE && !ot && withdrawal == 0.0

    fun toJson(): JSONObject = JSONObject().apply {
        // Status is stored by ordinal, so reordering WorkStatus changes the meaning of saved data.
        put("s", status.ordinal)
        put("o", ot)
        put("w", withdrawal)
    }

    companion object {
        /**
         * An out-of-range ordinal becomes NONE and a negative or NaN withdrawal becomes 0.
         */
        fun fromJson(o: JSONObject): DayEntry = DayEntry(
            status = WorkStatus.values().getOrNull(o.optInt("s", 0)) ?: WorkStatus.NONE,
            ot = o.optBoolean("o", false),
            withdrawal = o.optDouble("w", 0.0).takeIf { !it.isNaN() && it >= 0 } ?: 0.0
        )
    }
}
