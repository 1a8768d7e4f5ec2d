/*
 * Receipt record stored as JSON, where the fileName property maps to the "file" key in both
 * directions. Missing keys fall back to defaults: kind becomes "image" and id becomes a new random
 * UUID.
 */
package com.app.hajri

import java.util.UUID
import org.json.JSONObject

/** A saved payment screenshot/receipt. */
data class PaymentShot(
    val id: String = UUID.randomUUID().toString(),
    val label: String = "",
    val date: String = "",
    val fileName: String = "",
    val kind: String = "image"
) {
    fun toJson(): JSONObject = JSONObject().apply {
        // fromJson reads these same key names, so renaming one here without changing it there
        // would load that field as its default.
        put("id", id); put("label", label); put("date", date); put("file", fileName); put("kind", kind)
    }
    companion object {
        fun fromJson(o: JSONObject) = PaymentShot(
            id = o.optString("id", UUID.randomUUID().toString()),
            label = o.optString("label", ""),
            date = o.optString("date", ""),
            fileName = o.optString("file", ""),
            kind = o.optString("kind", "image")
        )
    }
}
