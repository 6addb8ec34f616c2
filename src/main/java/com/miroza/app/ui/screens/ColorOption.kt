/*
 * Pairs a lookup key and display label with a Compose color.
 */
package com.miroza.app.ui.screens

import androidx.compose.ui.graphics.Color

private data class ColorOption(val key: String, val label: String, val color: Color)
