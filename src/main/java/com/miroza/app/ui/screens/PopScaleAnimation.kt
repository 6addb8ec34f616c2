/*
 * Plays a two-step scale pulse on a caller-owned Animatable, suspending until both steps finish.
 */
package com.miroza.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/**
 * Pop-scale motion for the swipe reaction burst.
 *
 * Animation sequence:
 *   1. spring overshoot to 1.18 (dampingRatio 0.42, stiffness 580)
 *   2. 220 ms tween back to 0.88
 */
internal suspend fun playPopScale(popScale: Animatable<Float, AnimationVector1D>) {
    popScale.animateTo(1.18f, spring(dampingRatio = 0.42f, stiffness = 580f))
    // Runs only after the spring settles, so the pulse rests at 0.88 rather than returning to 1.
    popScale.animateTo(0.88f, tween(durationMillis = 220))
}
