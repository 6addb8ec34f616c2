/*
 * Settles a horizontal offset at zero with a firmer, slightly less bouncy spring than springBackX.
 */
package com.miroza.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

internal suspend fun settleX(offsetX: Animatable<Float, AnimationVector1D>) {
    // Medium stiffness (1500) is much stiffer than springBackX's 520, so the return is quicker.
    offsetX.animateTo(0f, spring(dampingRatio = 0.6f, stiffness = Spring.StiffnessMedium))
}
