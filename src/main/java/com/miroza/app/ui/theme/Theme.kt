/*
 * Defines the app's colour palette, alias names that resolve to those same five base colours,
 * gradient brushes built from them, and a Material 3 dark theme offered in a standard or
 * pure-black variant.
 */
package com.miroza.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// Base palette
val DichroicPeach   = Color(0xFFFF9E64)
val LiquidChampagne = Color(0xFFFFE29F)
val QuantumAqua     = Color(0xFF00F0B5)
val AetherOpal      = Color(0xFFA78BFA)
val BismuthRose     = Color(0xFFF43F8E)

// Accent aliases of the base palette
val PlasmaMint      = QuantumAqua
/**
 * Aliases hold the same Color value, so editing a base colour changes every alias pointing at it.
 */
val VoltCitrine     = LiquidChampagne
val PrismIndigo     = AetherOpal
val SolarCoral      = BismuthRose

// Further aliases of the base palette
val CyberSky      = QuantumAqua
val NeonCyan      = QuantumAqua
val NeonViolet    = DichroicPeach
val VioletAccent  = AetherOpal
val PinkHeart     = BismuthRose
val GoldFeatured  = LiquidChampagne

val MiroZaBrandGradient = Brush.horizontalGradient(
    listOf(LiquidChampagne, DichroicPeach, QuantumAqua, AetherOpal)
)

val PrismCtaGradient = Brush.horizontalGradient(
    listOf(LiquidChampagne, DichroicPeach, QuantumAqua)
)

/**
 * Without explicit start and end, the linear gradient runs from the drawing area's top-left to its
 * bottom-right corner.
 */
val GlassBorderBrush = Brush.linearGradient(
    listOf(
        LiquidChampagne.copy(alpha = 0.36f),
        Color.White.copy(alpha = 0.08f),
        QuantumAqua.copy(alpha = 0.32f),
    )
)

/**
 * Ending on the starting colour closes the sweep so no hard seam appears where the angle wraps.
 */
val FeaturedBorderBrush = Brush.sweepGradient(
    listOf(LiquidChampagne, DichroicPeach, BismuthRose, QuantumAqua, AetherOpal, LiquidChampagne)
)

/**
 * Colour roles not listed keep darkColorScheme defaults.
 */
private val DarkScheme = darkColorScheme(
    primary = DichroicPeach,
    onPrimary = Color(0xFF090710),
    secondary = BismuthRose,
    onSecondary = Color.White,
    tertiary = QuantumAqua,
    background = Color(0xFF030207),
    onBackground = Color(0xFFFBF9FF),
    surface = Color(0xFF0E0D1B),
    onSurface = Color(0xFFFBF9FF),
    surfaceVariant = Color(0xFF18162C),
    onSurfaceVariant = Color(0xFF9893B0),
    outline = Color(0xFF282542),
)

// ── AMOLED black variant of the dark scheme ────────────────
private val AmoledScheme = DarkScheme.copy(
    background = Color(0xFF000000),
    surface = Color(0xFF080710),
    surfaceVariant = Color(0xFF121022),
)

/**
 * amoledMode defaults to true, so callers get the pure-black variant unless they pass false.
 */
@Composable
fun MiroZaTheme(amoledMode: Boolean = true, content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (amoledMode) AmoledScheme else DarkScheme,
        content = content,
    )
}
