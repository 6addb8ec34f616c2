/*
 * Settles both card axes concurrently, returning at once while the two springs run independently
 * in this scope.
 */
package com.miroza.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.settleCard(
    offsetX: Animatable<Float, AnimationVector1D>,
    offsetY: Animatable<Float, AnimationVector1D>
) {
    // Separate launches keep a slow axis from delaying the other.
    launch { settleX(offsetX) }
    launch { settleY(offsetY) }
}
