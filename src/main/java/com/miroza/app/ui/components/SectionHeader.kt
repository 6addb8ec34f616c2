/*
 * A section title with a smaller subtitle line under it.
 */
package com.miroza.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Renders the title and the muted subtitle stacked, with no click handling.
 */
@Composable
fun SectionHeader(title: String, subtitle: String) {
    // The 16dp horizontal padding lines the header up with the 16dp content padding the screens
    // use.
    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        Text(subtitle, style = MaterialTheme.typography.bodySmall, color = Color(0xFFB5B0CC))
    }
}
