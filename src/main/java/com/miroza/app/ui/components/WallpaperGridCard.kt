/*
 * A grid card for one wallpaper: its thumbnail, title and a heart button with the heart count.
 */
package com.miroza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.theme.BismuthRose

/**
 * Stacks a 9:16 thumbnail over a footer row holding the title, the heart count and the heart
 * button. Taps on the card call onClick. The heart button takes its own taps and calls
 * onHeartClick instead.
 */
@Composable
fun WallpaperGridCard(
    wallpaper: Wallpaper,
    onClick: () -> Unit,
    onHeartClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The clip comes first, so the dark background and the click ripple both follow the 18dp
    // corners.
    Column(modifier.clip(RoundedCornerShape(18.dp)).background(Color(0xFF141026)).clickable(onClick = onClick)) {
        // The height comes from the width through the 9:16 ratio; for example, a 160dp wide card
        // gets 160 × 16 / 9 ≈ 284dp of image. The dominant color fills that area until the
        // thumbnail arrives.
        Box(Modifier.fillMaxWidth().aspectRatio(9f / 16f).background(parseColor(wallpaper.dominantColor))) {
            // Repeats the box's ratio so the image covers exactly the same area, and Crop trims it
            // to fit.
            AsyncImage(
                model = wallpaper.thumbUrl,
                contentDescription = wallpaper.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().aspectRatio(9f / 16f),
            )
        }
        // Only the start gets padding, because the IconButton at the end brings its own touch
        // padding.
        Row(Modifier.fillMaxWidth().padding(start = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // With weight(1f), the title takes whatever width the count and the button leave, and
            // it is cut to one ellipsized line so the footer height stays fixed.
            Text(
                wallpaper.title,
                color = Color.White,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // Shows the count carried by the wallpaper passed in. Tapping the heart does not
            // change it here; it changes only when the caller supplies an updated wallpaper.
            Text("${wallpaper.heartsCount}", color = Color(0xFFB5B0CC), fontSize = 11.sp)
            // The icon, its description and its tint all come from isHearted, so the button shows
            // the current state. The button itself only reports the tap; the flip comes from the
            // caller.
            IconButton(onClick = onHeartClick) {
                Icon(
                    if (wallpaper.isHearted) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = if (wallpaper.isHearted) "Unheart" else "Heart",
                    tint = if (wallpaper.isHearted) BismuthRose else Color.White,
                )
            }
        }
    }
}
