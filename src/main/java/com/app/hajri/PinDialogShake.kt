/*
 * Runs a damped sideways shake on a shared Animatable, which is used to shake a PIN dialog.
 */
package com.app.hajri

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/**
 * Five 60 ms tweens take about 300 ms: swings to 12, then 8, then back to 0. The call suspends
 * until the last one ends.
 */
internal suspend fun shakePinDialog(shake: Animatable<Float, AnimationVector1D>) {
    shake.animateTo(-12f, tween(60))
    shake.animateTo(12f, tween(60))
    shake.animateTo(-8f, tween(60))
    shake.animateTo(8f, tween(60))
    shake.animateTo(0f, tween(60))
}
