/*
 * Immutable notice record with a JSON round-trip. fromJson fills absent fields with empty defaults
 * and gives a missing id a fresh random UUID, so every loaded notice has an id.
 */
package com.app.hajri

import java.util.UUID
import org.json.JSONObject

/** A saved notice with its text and date. */
data class NoticeItem(
    val id: String = UUID.randomUUID().toString(),
    val text: String = "",
    val date: String = ""
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id); put("text", text); put("date", date)
    }
    companion object {
        fun fromJson(o: JSONObject) = NoticeItem(
            id = o.optString("id", UUID.randomUUID().toString()),
            text = o.optString("text", ""),
            date = o.optString("date", "")
        )
    }
}
