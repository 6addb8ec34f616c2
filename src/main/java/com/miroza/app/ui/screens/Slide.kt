/*
 * Describes one slide: its icon, accent color, title and subtitle text.
 */
package com.miroza.app.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

private data class Slide(
    val icon: ImageVector, val accent: Color, val title: String, val subtitle: String,
)
