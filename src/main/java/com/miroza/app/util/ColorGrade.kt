package com.miroza.app.util

import kotlin.math.abs

/**
 * Photo adjustment settings.
 *
 * @property contrast   1 = unchanged
 * @property saturation 1 = unchanged
 * @property warmth     0 = unchanged
 * @property vignette   0 = no darkened corners
 */
data class ColorGrade(
    val contrast: Float = 1f,
    val saturation: Float = 1f,
    val warmth: Float = 0f,
    val vignette: Float = 0f,
) {
    /** True when every setting is (near enough) at its neutral value. */
    val isDefault: Boolean
        get() = abs(contrast - 1f) < 0.02f &&
            abs(saturation - 1f) < 0.02f &&
            abs(warmth) < 0.02f &&
            vignette < 0.02f
}
