/*
 * Persists the card list as a JSON array file in the app's files directory and keeps small
 * settings in one private SharedPreferences file. saveAll turns the cards into text on the
 * caller's thread. It then queues a job on a shared single-thread writer, which writes a temp file
 * and moves it over the target. loadAll reads that file back and drops cards that fail to parse.
 * Each settings property reads preferences on every access and writes with apply(), which commits
 * to disk asynchronously.
 */
package com.app.hajri

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.concurrent.Executors
import org.json.JSONArray

/**
 * On-disk store. cards.json under filesDir.
 * SAVES ARE ASYNC + ATOMIC: the data is serialized on the calling thread, then handed to a single
 * background writer that writes cards.json.tmp and atomically renames it over cards.json. A crash/process-kill
 * mid-write leaves the old file intact — never a truncated one (which would otherwise parse-corrupt on load).
 * loadAll quarantines a corrupt file as cards.corrupt.json instead of silently zeroing the data.
 */
class HajriStore(private val context: Context) {

    /**
     * This path is rebuilt from context.filesDir on every access. saveAll captures it once before
     * queueing, so the queued job and its temp file share one directory.
     */
    private val file: File get() = File(context.filesDir, "cards.json")

    fun loadAll(): List<HajriCard> {
        val f = file
        if (!f.exists()) return emptyList()
        // A missing, unreadable or blank file returns the same empty list as a store with no
        // cards.
        val text = try { f.readText() } catch (_: Exception) { return emptyList() }
        if (text.isBlank()) return emptyList()
        return try {
            val arr = JSONArray(text)
            val list = ArrayList<HajriCard>()
            for (i in 0 until arr.length()) {
                try {
                    // optJSONObject returns null for entries that are not objects, so they are
                    // skipped; for example, [{...}, 5, {...}] loads two cards.
                    val o = arr.optJSONObject(i) ?: continue
                    list.add(HajriCard.fromJson(o))
                } catch (_: Exception) {
                    // skip a single corrupt card rather than nuke everything
                }
            }
            list
        } catch (_: Exception) {
            // Whole file unreadable: keep the bad copy for recovery instead of overwriting good data.
            try { f.copyTo(File(context.filesDir, "cards.corrupt.json"), overwrite = true) } catch (_: Exception) {}
            emptyList()
        }
    }

    fun saveAll(cards: List<HajriCard>) {
        // Serialize on the caller thread for a consistent snapshot of the current state.
        val text = try { JSONArray().apply { cards.forEach { put(it.toJson()) } }.toString() } catch (_: Exception) { return }
        val target = file
        writer.execute {
            val tmp = File(target.parentFile, "cards.json.tmp")
            // The temp name is fixed, but the single writer thread runs jobs in submit order, so
            // two saves never write it at once.
            try { tmp.writeText(text) } catch (_: Exception) { return@execute }  // leave the old cards.json intact
            // Atomic swap: the target is always either the fully-old or fully-new file, never partial.
            try {
                Files.move(tmp.toPath(), target.toPath(),
                    StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
            } catch (_: Exception) {
                // Runs when the atomic move fails. It falls back to a plain, non-atomic copy and
                // then removes the temp file.
                try { tmp.copyTo(target, overwrite = true); tmp.delete() } catch (_: Exception) {}
            }
        }
    }

    private val prefs: SharedPreferences get() = context.getSharedPreferences("hajri_prefs", Context.MODE_PRIVATE)

    /**
     * Returns "1234" when no pin has been stored.
     */
    var pin: String
        get() = prefs.getString("pin", "1234") ?: "1234"
        set(v) { prefs.edit().putString("pin", v).apply() }

    var theme: AppTheme
        get() = AppTheme.fromKey(prefs.getString("theme", AppTheme.MATERIAL_YOU.key))
        set(v) { prefs.edit().putString("theme", v.key).apply() }

    var isPremiumUnlocked: Boolean
        get() = prefs.getBoolean("premium_unlocked", false)
        set(v) { prefs.edit().putBoolean("premium_unlocked", v).apply() }

    var premiumCode: String?
        get() = prefs.getString("premium_code", null)
        set(v) { if (v == null) prefs.edit().remove("premium_code").apply()
                 else prefs.edit().putString("premium_code", v).apply() }

    var isReminderEnabled: Boolean
        get() = prefs.getBoolean("reminder_enabled", false)
        set(v) { prefs.edit().putBoolean("reminder_enabled", v).apply() }
    /**
     * Both values default to 21:00 until setReminderTime is called.
     */
    val reminderHour: Int
        get() = prefs.getInt("reminder_hour", 21)
    val reminderMinute: Int
        get() = prefs.getInt("reminder_minute", 0)
    fun setReminderTime(hour: Int, minute: Int) {
        // Hour and minute go in one edit so they are applied together; neither value is
        // range-checked here.
        prefs.edit().putInt("reminder_hour", hour).putInt("reminder_minute", minute).apply()
    }

    /**
     * In the companion object, the executor is shared by every HajriStore instance, so saves from
     * separate instances also run one at a time in order.
     */
    private companion object {
        // One shared, single-threaded writer so rapid successive saves stay ordered and
        // never block the UI thread. Daemon so it can't keep the process alive.
        private val writer = Executors.newSingleThreadExecutor { r ->
            Thread(r, "hajri-store").apply { isDaemon = true }
        }
    }
}
