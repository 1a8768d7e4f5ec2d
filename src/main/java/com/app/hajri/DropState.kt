package com.app.hajri

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

/** One in-flight drop ripple. */
class DropState(val center: Offset, val progress: Animatable<Float, AnimationVector1D>)
