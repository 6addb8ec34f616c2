/*
 * Settles a vertical offset at zero with a firmer, slightly less bouncy spring than springBackY.
 */
package com.miroza.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

internal suspend fun settleY(offsetY: Animatable<Float, AnimationVector1D>) {
    // Uses the same spring as settleX so both axes arrive together.
    offsetY.animateTo(0f, spring(dampingRatio = 0.6f, stiffness = Spring.StiffnessMedium))
}
