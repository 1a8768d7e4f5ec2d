/*
 * Saves content picked by URI as a file in shotsDir, so later code can refer to it by the returned
 * name alone.
 */
package com.app.hajri

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

// Copies the picked content into shotsDir under a random name; returns that name, or null on failure or an empty copy.
internal suspend fun copyShot(kind: String, shotsDir: File, context: Context, uri: Uri): String? = try {
    // Only the kind "pdf" gets a .pdf suffix. Every other kind is saved as .jpg.
    val name = UUID.randomUUID().toString() + if (kind == "pdf") ".pdf" else ".jpg"
    val out = File(shotsDir, name)
    val input = context.contentResolver.openInputStream(uri) ?: return null
    input.use { FileOutputStream(out).use { os -> it.copyTo(os) } }
    // A zero-byte copy is deleted so that no empty file is left behind.
    if (out.exists() && out.length() > 0) name else { out.delete(); null }
} catch (_: Exception) { null }
