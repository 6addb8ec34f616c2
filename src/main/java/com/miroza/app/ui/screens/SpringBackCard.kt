/*
 * Returns a card to its origin by springing both axes at once, without waiting for either to
 * finish.
 */
package com.miroza.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.springBackCard(
    offsetX: Animatable<Float, AnimationVector1D>,
    offsetY: Animatable<Float, AnimationVector1D>
) {
    // Two separate launches run the axes concurrently and let this function return immediately.
    launch { springBackX(offsetX) }
    launch { springBackY(offsetY) }
}
