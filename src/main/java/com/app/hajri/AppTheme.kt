/*
 * Maps stored theme keys to one of four themes, falling back to MATERIAL_YOU.
 */
package com.app.hajri

/** The four selectable app themes. */
enum class AppTheme(val key: String) {
    MATERIAL_YOU("material_you"),
    DARK("dark"),
    GLASS("glass"),
    DAY("day");

    companion object {
        /**
         * A null or unrecognised key yields MATERIAL_YOU, so a missing preference never throws.
         */
        fun fromKey(key: String?): AppTheme = when (key) {
            "dark" -> DARK
            "glass" -> GLASS
            "day", "white" -> DAY       // "white" is also read as DAY
            "material_you" -> MATERIAL_YOU
            else -> MATERIAL_YOU
        }
    }
}
