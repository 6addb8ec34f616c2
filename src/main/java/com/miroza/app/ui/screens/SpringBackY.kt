/*
 * Springs a vertical offset back to zero, suspending until the animation finishes or is
 * interrupted.
 */
package com.miroza.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun springBackY(offsetY: Animatable<Float, AnimationVector1D>) {
    // Same spring as springBackX, so both axes move with matching feel.
    offsetY.animateTo(0f, spring(dampingRatio = 0.56f, stiffness = 520f))
}
