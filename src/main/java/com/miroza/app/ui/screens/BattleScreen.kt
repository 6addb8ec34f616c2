/*
 * Shows a head-to-head vote between two wallpapers. The screen keeps no state of its own: the
 * contender list, the round number and every action come from the caller. While the list holds
 * fewer than two items, only the header and a spinner appear. Otherwise the first two wallpapers
 * fill equal-height cards with a VS badge centred over the gap between them. Tapping a card gives
 * haptic feedback and calls onVote with the winner and loser in order. The caller then answers
 * through a callback that shows a toast, while the eye button opens a wallpaper without voting.
 */
package com.miroza.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.theme.AetherOpal
import com.miroza.app.ui.theme.DichroicPeach
import com.miroza.app.ui.theme.GlassBorderBrush
import com.miroza.app.ui.theme.LiquidChampagne
import com.miroza.app.ui.theme.PrismCtaGradient
import com.miroza.app.ui.theme.QuantumAqua

/**
 * ⚔ 1v1 Battle Arena — two contender cards stacked vertically (one wallpaper per row).
 * Tapping a card votes it the winner over the other one.
 */
@Composable
fun BattleScreen(
    contenders: List<Wallpaper>,
    round: Int,
    onBack: () -> Unit,
    onSkip: () -> Unit,
    onVote: (winner: Wallpaper, loser: Wallpaper, onResult: (winnerWins: Int) -> Unit) -> Unit,
    onOpenWallpaper: (Wallpaper) -> Unit
) {
    // Read during composition so the toast callback, which may run later outside composition,
    // still has a context to show the toast with.
    val context = LocalContext.current
    // Captured here for the same reason: the click lambdas below run outside composition, where
    // composition locals cannot be read.
    val haptic = LocalHapticFeedback.current

    // The background comes before the system-bar padding, so the dark fill reaches behind the
    // status and navigation bars while the content stays clear of them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF030207))
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Groups the back button with the title block, so SpaceBetween pushes only the skip
            // button to the far edge.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The clip comes before the background, which makes the translucent fill circular;
                // the border then draws its own circle on top.
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.clip(CircleShape).background(Color(0x9916142A)).border(1.dp, GlassBorderBrush, CircleShape)
                ) { Icon(Icons.Filled.ArrowBack, contentDescription = "Close", tint = Color(0xFFFBF9FF)) }
                Spacer(Modifier.width(10.dp))
                Column {
                    Text("⚔ 1v1 Battle Arena", color = Color(0xFFFBF9FF), fontSize = 20.sp, fontWeight = FontWeight.Black)
                    // The round number is shown exactly as passed in and is not checked or changed
                    // here.
                    Text(
                        "ROUND $round · TAP YOUR FAVORITE",
                        color = LiquidChampagne,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp
                    )
                }
            }
            // Skip calls onSkip alone, with no haptic feedback and no vote.
            IconButton(
                onClick = onSkip,
                modifier = Modifier.clip(CircleShape).background(Color(0x9916142A)).border(1.dp, QuantumAqua.copy(alpha = 0.45f), CircleShape)
            ) { Text("⏭", fontSize = 16.sp) }
        }

        Spacer(Modifier.height(14.dp))

        // An empty or single-item list shows a spinner instead of the cards, which also guards the
        // index reads below.
        if (contenders.size < 2) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = QuantumAqua)
            }
            // Column is inline, so this return leaves BattleScreen itself, and nothing after it is
            // composed for this pass.
            return
        }

        // Only the first two entries are used; any further contenders are ignored.
        val top = contenders[0]
        val bottom = contenders[1]

        // A Box is used so the VS badge can be layered over the cards instead of taking space in
        // the column.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Both cards have weight 1f, so they split the height left after the 14dp gap. For
            // example, 614dp of height gives two 300dp cards with the gap from 300 to 314, and the
            // centred badge sits at 307. Each card sends itself as the winner and the other as the
            // loser. The toast shows whatever count the caller passes to onResult, and it appears
            // only if the caller calls it.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Top card
                BattleContenderCard(
                    wallpaper = top,
                    accent = LiquidChampagne,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    onPick = {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onVote(top, bottom) { wins ->
                            Toast.makeText(context, "🏆 ${top.title} wins! ($wins total wins)", Toast.LENGTH_SHORT).show()
                        }
                    },
                    onPreview = { onOpenWallpaper(top) }
                )
                // Bottom card
                BattleContenderCard(
                    wallpaper = bottom,
                    accent = QuantumAqua,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    onPick = {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onVote(bottom, top) { wins ->
                            Toast.makeText(context, "🏆 ${bottom.title} wins! ($wins total wins)", Toast.LENGTH_SHORT).show()
                        }
                    },
                    onPreview = { onOpenWallpaper(bottom) }
                )
            }

            // Floating VS badge in the centre seam.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(58.dp)
                    .clip(CircleShape)
                    .background(PrismCtaGradient)
                    .border(2.dp, Color(0xFF030207), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Dark text keeps the label readable on the bright gradient fill.
                Text("VS", color = Color(0xFF090710), fontSize = 18.sp, fontWeight = FontWeight.Black)
            }
        }
    }
}

/**
 * Draws one contender as a fully tappable card. A tap anywhere outside the preview button counts
 * as a vote through onPick, while the accent colour ties the border, the wins badge and the
 * category line to this card's side.
 */
@Composable
private fun BattleContenderCard(
    wallpaper: Wallpaper,
    accent: Color,
    modifier: Modifier = Modifier,
    onPick: () -> Unit,
    onPreview: () -> Unit
) {
    // The clip comes before clickable, so the touch ripple stays inside the rounded corners, and
    // the border is drawn over the clipped background.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(26.dp))
            .background(Color(0xFF0E0C1A))
            .border(1.5.dp, accent.copy(alpha = 0.55f), RoundedCornerShape(26.dp))
            .clickable(onClick = onPick)
    ) {
        // Crop scaling fills the whole card and keeps the image's aspect ratio by trimming
        // whatever overflows.
        AsyncImage(model = wallpaper.imageUrl, contentDescription = wallpaper.title, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // Readability scrim.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, Color.Transparent, Color.Black.copy(alpha = 0.85f))
                    )
                )
        )
        // Wins badge (top-left).
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(12.dp)
                .clip(CircleShape)
                .background(Color(0xCC090710))
                .border(1.dp, accent.copy(alpha = 0.55f), CircleShape)
                .padding(horizontal = 10.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has no content description because the text beside it already gives the
            // count.
            Icon(Icons.Filled.EmojiEvents, contentDescription = null, modifier = Modifier.size(14.dp), tint = accent)
            Spacer(Modifier.width(5.dp))
            // The badge shows battleWins as stored on the wallpaper object. It changes only when
            // the caller supplies an updated wallpaper, so after a vote it can differ from the
            // count in the toast.
            Text("${wallpaper.battleWins} wins", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
        }
        // Preview button — top-right, does not trigger the pick.
        IconButton(
            onClick = onPreview,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp)
                .size(36.dp)
                .clip(CircleShape)
                .background(Color(0xB3090710))
                .border(1.dp, Color.White.copy(alpha = 0.25f), CircleShape)
        ) { Text("👁", fontSize = 14.sp) }
        // Title + pick call-to-action (bottom).
        Row(
            modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ) {
            // The weight lets the title column take the width left beside the VOTE chip, so a long
            // title is ellipsised instead of pushing the chip off the card.
            Column(Modifier.weight(1f)) {
                Text(wallpaper.title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The hearts count is joined to the string with plain concatenation, so a value
                // such as 12 shows as "· ♥ 12".
                Text(wallpaper.categoryName + " · ♥ " + wallpaper.heartsCount, color = accent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
            // The VOTE chip has no click handler of its own, so a tap on it reaches the card's
            // clickable and votes like any other tap on the card.
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Brush.horizontalGradient(listOf(DichroicPeach, AetherOpal)))
                    .padding(horizontal = 12.dp, vertical = 6.dp)
            ) {
                // This label matches the dark tone of the VS text so it reads clearly on the
                // peach-to-opal gradient.
                Text("VOTE", color = Color(0xFF090710), fontSize = 11.sp, fontWeight = FontWeight.Black)
            }
        }
    }
}
