/*
 * First-run onboarding: a few slides about the app, stepped with Next; the last step's button
 * calls onFinish, after which the app's root screen shows.
 */
package com.miroza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.miroza.app.ui.theme.AetherOpal
import com.miroza.app.ui.theme.DichroicPeach
import com.miroza.app.ui.theme.QuantumAqua

/*
 * Describes one slide: its icon, accent color, title and subtitle text.
 */
private data class Slide(
    val icon: ImageVector, val accent: Color, val title: String, val subtitle: String,
)

/**
 * The order of this list is the order the slides are shown, and its size sets how many steps there
 * are.
 */
private val slides = listOf(
    Slide(Icons.Filled.Wallpaper, QuantumAqua, "Fresh wallpapers daily", "Browse featured, trending and curated packs."),
    Slide(Icons.Filled.Favorite, DichroicPeach, "Save what you love", "Heart wallpapers, sort them into moodboards, keep offline copies."),
    Slide(Icons.Filled.AutoAwesome, AetherOpal, "Apply in one tap", "Set home and lock screens, or let the auto changer rotate them."),
)

/**
 * Shows one slide at a time. Next moves forward, and the last slide's button or Skip on any
 * earlier slide calls onFinish; there is no way back.
 */
@Composable
fun OnboardingScreen(onFinish: () -> Unit) {
    /**
     * rememberSaveable keeps the current step through configuration changes such as rotation.
     */
    var step by rememberSaveable { mutableIntStateOf(0) }
    /**
     * step stays between 0 and lastIndex because the button only increments it when this is not
     * the last slide.
     */
    val slide = slides[step]
    /**
     * Decides the button's text and action and whether Skip is shown.
     */
    val last = step == slides.lastIndex
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The circle behind the icon is the slide's accent at 20% alpha, with the full-strength
        // accent used for the icon.
        Box(Modifier.size(96.dp).clip(CircleShape).background(slide.accent.copy(alpha = 0.2f)), contentAlignment = Alignment.Center) {
            // The icon is decorative, so it has no content description; the title next to it
            // carries the meaning.
            Icon(slide.icon, contentDescription = null, tint = slide.accent, modifier = Modifier.size(48.dp))
        }
        Spacer(Modifier.height(24.dp))
        Text(slide.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Spacer(Modifier.height(8.dp))
        Text(slide.subtitle, textAlign = TextAlign.Center, color = Color(0xFFB5B0CC))
        Spacer(Modifier.height(32.dp))
        // On the last slide the same button finishes instead of stepping, so step never goes past
        // the end of the list.
        Button(onClick = { if (last) onFinish() else step++ }, modifier = Modifier.fillMaxWidth()) {
            Text(if (last) "Get started" else "Next")
        }
        // Skip is left out on the last slide, where the main button already finishes.
        if (!last) TextButton(onClick = onFinish) { Text("Skip") }
    }
}
