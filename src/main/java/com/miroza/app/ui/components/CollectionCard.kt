/*
 * A cover card for one curated collection: its cover image, name and wallpaper count.
 */
package com.miroza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.miroza.app.data.model.Collection

/**
 * Lays a cover image over a tinted rounded box and overlays the name and count along the bottom
 * edge; the whole card is one tap target that calls onClick.
 */
@Composable
fun CollectionCard(collection: Collection, onClick: () -> Unit) {
    // The clip comes before the background and clickable, so the accent tint and the press ripple
    // both follow the 18dp corners. The tint sits at 35% alpha behind the image, so it is what
    // shows while the cover loads or if it never loads.
    Box(
        Modifier
            .size(width = 160.dp, height = 110.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(parseColor(collection.accentColor).copy(alpha = 0.35f))
            .clickable(onClick = onClick),
    ) {
        // Crop scales the cover to fill the whole 160 by 110 box, trimming whatever sticks out.
        AsyncImage(
            model = collection.coverUrl,
            contentDescription = collection.name,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        // Drawn after the image, so it sits on top; the translucent black strip behind the white
        // text keeps it readable on light covers.
        Column(Modifier.align(Alignment.BottomStart).background(Color(0x99000000)).padding(8.dp)) {
            Text(collection.name, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 14.sp)
            Text("${collection.wallpaperCount} wallpapers", color = Color(0xFFDDD8F0), fontSize = 11.sp)
        }
    }
}

/** Parses "#RRGGBB"; anything else gives a neutral violet. */
internal fun parseColor(hex: String): Color =
    runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(Color(0xFF7C5CFF))
