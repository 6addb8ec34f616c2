/*
 * Moves a card by one drag delta, snapping both offsets so the card follows the finger.
 */
package com.miroza.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

internal suspend fun dragCard(
    offsetX: Animatable<Float, AnimationVector1D>,
    dragAmount: Offset,
    offsetY: Animatable<Float, AnimationVector1D>
) {
    // snapTo cancels any running animation on that axis, so dragging interrupts a spring-back;
    // offset 10 plus delta 5 gives 15.
    offsetX.snapTo(offsetX.value + dragAmount.x)
    offsetY.snapTo(offsetY.value + dragAmount.y)
}
