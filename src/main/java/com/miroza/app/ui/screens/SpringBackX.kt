/*
 * Springs a horizontal offset back to zero, suspending until the animation finishes or is
 * interrupted.
 */
package com.miroza.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun springBackX(offsetX: Animatable<Float, AnimationVector1D>) {
    // Damping below 1 lets the card overshoot zero once or twice before resting.
    offsetX.animateTo(0f, spring(dampingRatio = 0.56f, stiffness = 520f))
}
