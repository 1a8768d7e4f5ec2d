/*
 * One colour palette per AppTheme, handed down through LocalPalette and read through the composable
 * accessors below, so every screen follows a theme change at once. themeStyle and applyTheme keep
 * the system bars legible for the theme.
 */
package com.app.hajri

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb

class Palette(
    val dark: Boolean,
    val background: Color,
    val cardWhite: Color,
    val cardBorder: Color,
    val indigo: Color,
    val navy: Color,
    val inkSoft: Color,
    val teal: Color,
    val headerTonal: Color,
    val redMark: Color
)

fun paletteOf(theme: AppTheme): Palette = when (theme) {
    AppTheme.MATERIAL_YOU -> Palette(false, Color(0xFFF6F2FF), Color(0xFFFFFFFF), Color.Transparent, Color(0xFF6750A4),
        Color(0xFF1D1B20), Color(0xFF625B71), Color(0xFF00796B), Color(0xFFEADDFF), Color(0xFFB3261E))
    AppTheme.DARK -> Palette(true, Color(0xFF0F172A), Color(0xFF1E293B), Color(0xFF334155), Color(0xFF6366F1),
        Color(0xFFF1F5F9), Color(0xFF94A3B8), Color(0xFF2DD4BF), Color(0xFF312E81), Color(0xFFF87171))
    AppTheme.GLASS -> Palette(false, Color(0xFFDCE8F5), Color(0xFFF4F8FC), Color.Transparent, Color(0xFF3B5BDB),
        Color(0xFF102A43), Color(0xFF52667A), Color(0xFF0F766E), Color(0xFFD0DEF5), Color(0xFFC92A2A))
    AppTheme.DAY -> Palette(false, Color(0xFFFFFFFF), Color(0xFFFFFFFF), Color(0xFFE2E8F0), Color(0xFF4F46E5),
        Color(0xFF0F172A), Color(0xFF64748B), Color(0xFF0D9488), Color(0xFFEEF2FF), Color(0xFFDC2626))
}

private val LocalPalette = staticCompositionLocalOf { paletteOf(AppTheme.MATERIAL_YOU) }

val background: Color @Composable @ReadOnlyComposable get() = LocalPalette.current.background
val cardWhite: Color @Composable @ReadOnlyComposable get() = LocalPalette.current.cardWhite
val cardBorder: Color @Composable @ReadOnlyComposable get() = LocalPalette.current.cardBorder
val indigo: Color @Composable @ReadOnlyComposable get() = LocalPalette.current.indigo
val navy: Color @Composable @ReadOnlyComposable get() = LocalPalette.current.navy
val inkSoft: Color @Composable @ReadOnlyComposable get() = LocalPalette.current.inkSoft
val teal: Color @Composable @ReadOnlyComposable get() = LocalPalette.current.teal
val headerTonal: Color @Composable @ReadOnlyComposable get() = LocalPalette.current.headerTonal
val redMark: Color @Composable @ReadOnlyComposable get() = LocalPalette.current.redMark

/** Provides the theme's palette, with Material3 colours and the content colour to match. */
@Composable
fun HajriTheme(theme: AppTheme, content: @Composable () -> Unit) {
    val p = paletteOf(theme)
    val scheme = if (p.dark) darkColorScheme(primary = p.indigo) else lightColorScheme(primary = p.indigo)
    MaterialTheme(colorScheme = scheme) {
        CompositionLocalProvider(LocalPalette provides p, LocalContentColor provides p.navy, content = content)
    }
}

fun relativeLuminance(color: Color): Float = color.luminance()

/**
 * Light icons on a dark bar for a dark palette, dark icons on a light bar otherwise; MATERIAL_YOU
 * follows the night mode instead.
 */
fun themeStyle(theme: AppTheme, isNight: Boolean, activity: Activity): SystemBarStyle {
    val dark = if (theme == AppTheme.MATERIAL_YOU) isNight else paletteOf(theme).dark
    val bar = if (dark) Color(0xFF0F172A).toArgb() else paletteOf(theme).background.toArgb()
    return if (dark) SystemBarStyle.dark(bar) else SystemBarStyle.light(bar, bar)
}

/** Applies the bar style to the status and navigation bars and paints the window in the theme. */
fun ComponentActivity.applyTheme(style: SystemBarStyle, theme: AppTheme) {
    enableEdgeToEdge(style, style)
    window.decorView.setBackgroundColor(paletteOf(theme).background.toArgb())
}
