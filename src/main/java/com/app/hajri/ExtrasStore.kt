/*
 * Persists payment shots and notices as JSON arrays, each kind in its own file under filesDir.
 * Loading returns an empty list for a missing, unreadable, blank or corrupt file, and skips
 * individual entries that fail to parse. Saving serialises the whole list and replaces the file
 * through a temporary sibling, so callers must pass the complete list every time.
 */
package com.app.hajri

import android.content.Context
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import org.json.JSONArray
import org.json.JSONObject

/**
 * Persistent store for payment screenshots and notices.
 * Each kind is a single JSON array rewritten atomically (tmp + ATOMIC_MOVE).
 * Screenshot image files live in shotsDir.
 */
class ExtrasStore(private val context: Context) {

    private val shotsFile: File get() = File(context.filesDir, "shots.json")
    private val noticesFile: File get() = File(context.filesDir, "notices.json")

    /**
     * The getter creates the directory on every access, so callers can write into it directly.
     */
    val shotsDir: File
        get() = File(context.filesDir, "shots").apply { mkdirs() }

    // ---- Payment shots ----
    fun loadShots(): List<PaymentShot> = loadList(shotsFile) { PaymentShot.fromJson(it) }

    fun saveShots(shots: List<PaymentShot>) {
        val arr = JSONArray()
        shots.forEach { arr.put(it.toJson()) }
        writeAtomic(shotsFile, arr.toString())
    }

    // ---- Notices ----
    fun loadNotices(): List<NoticeItem> = loadList(noticesFile) { NoticeItem.fromJson(it) }

    fun saveNotices(notices: List<NoticeItem>) {
        val arr = JSONArray()
        notices.forEach { arr.put(it.toJson()) }
        writeAtomic(noticesFile, arr.toString())
    }

    private fun <T> loadList(f: File, parse: (JSONObject) -> T): List<T> {
        if (!f.exists()) return emptyList()
        val text = try { f.readText() } catch (e: Exception) { return emptyList() }
        if (text.isBlank()) return emptyList()
        return try {
            val arr = JSONArray(text)
            val out = ArrayList<T>()
            for (i in 0 until arr.length()) {
                // Array elements that are not objects are skipped rather than failing the whole
                // load.
                val o = arr.optJSONObject(i) ?: continue
                try { out.add(parse(o)) } catch (_: Exception) { /* skip malformed entry */ }
            }
            out
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun writeAtomic(target: File, text: String) {
        val tmp = File(target.parentFile, target.name + ".tmp")
        // If the temp file cannot be written, the target is left untouched and the failure is
        // silent.
        try { tmp.writeText(text) } catch (e: Exception) { return }
        try {
            Files.move(tmp.toPath(), target.toPath(),
                StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
        } catch (e: Exception) {
            // Where an atomic move is unsupported, this copies over the target instead and deletes
            // the temp; any error here is swallowed.
            try { tmp.copyTo(target, overwrite = true); tmp.delete() } catch (_: Exception) {}
        }
    }
}
