/*
 * The swipe tab: a deck of wallpaper cards. Drag the top card right to like it or left to pass;
 * a short drag springs back. Tapping the card opens its detail; Undo brings the last card back.
 */
package com.miroza.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Button
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.theme.BismuthRose
import kotlinx.coroutines.launch

// ---------------------------------------------------------------- liked bursts
private data class SwipeBurstEvent(val id: Int, val liked: Boolean)

/** Drag distance, in pixels, past which a released card counts as swiped. */
private const val SWIPE_THRESHOLD = 300f

/**
 * The first wallpaper is the draggable top card and the second is drawn, unmoving, behind it.
 * onSwipe gets only the liked flag, so the caller must apply it to the first item. A tap on the
 * top card hands that wallpaper to onLike.
 */
@Composable
fun SwipeDeckScreen(
    wallpapers: List<Wallpaper>,
    onSwipe: (Boolean) -> Unit,
    onUndo: () -> Unit,
    onReload: () -> Unit,
    onLike: (Wallpaper) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // One pair of offsets serves whichever wallpaper is on top, which is why swipe resets both to
    // 0 after each fling.
    val offsetX = remember { Animatable(0f) }
    val offsetY = remember { Animatable(0f) }
    // Scale of the heart pop; the icon is drawn at three times this value.
    val popScale = remember { Animatable(1f) }
    var burst by remember { mutableStateOf<SwipeBurstEvent?>(null) }

    // Keyed on burst: a new event restarts the pop from scale 1. Clearing burst at the end removes
    // the heart and reruns the effect with null, which does nothing.
    LaunchedEffect(burst) { if (burst != null) { popScale.snapTo(1f); playPopScale(popScale); burst = null } }

    // The top card is captured before launching, so the burst id is the swiped card even after
    // onSwipe changes the list. Example: a like flies the card to +1500 px in 180 ms, calls
    // onSwipe(true), shows the heart, then snaps both offsets to 0. A pass does the same leftwards
    // with no heart. With an empty deck it returns at once.
    fun swipe(liked: Boolean) {
        val top = wallpapers.firstOrNull() ?: return
        scope.launch {
            offsetX.animateTo(if (liked) 1500f else -1500f, tween(180))
            onSwipe(liked)
            if (liked) burst = SwipeBurstEvent(top.id, true)
            // The reset comes after onSwipe, so the offsets return to 0 only once the caller has
            // been told of the swipe.
            offsetX.snapTo(0f)
            offsetY.snapTo(0f)
        }
    }

    Column(Modifier.fillMaxSize().statusBarsPadding().padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 110.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Swipe", fontSize = 24.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.fillMaxWidth())
        // weight(1f) gives the card area all the height left between the title and the button row.
        Box(Modifier.weight(1f).fillMaxWidth().padding(vertical = 16.dp), contentAlignment = Alignment.Center) {
            val top = wallpapers.firstOrNull()
            if (top == null) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("You've seen the whole deck.")
                    Button(onClick = onReload) { Text("Load more") }
                }
            } else {
                // Drawn before the top card so it sits underneath, at 94% size and with no
                // offsets.
                wallpapers.getOrNull(1)?.let { next -> SwipeCard(next, Modifier.graphicsLayer { scaleX = 0.94f; scaleY = 0.94f }) }
                SwipeCard(
                    top,
                    Modifier
                        .graphicsLayer {
                            translationX = offsetX.value
                            translationY = offsetY.value
                            // Tilt grows with the drag: 300 px gives 7.5 degrees and the 1500 px
                            // fling gives 37.5 degrees.
                            rotationZ = offsetX.value / 40f
                        }
                        .clickable { onLike(top) }
                        .pointerInput(top.id) {
                            // Keyed on top.id, so the drag detector restarts for each new top
                            // card. Each drag delta is consumed and handed to dragCard in its own
                            // coroutine.
                            detectDragGestures(
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    scope.launch { dragCard(offsetX, dragAmount, offsetY) }
                                },
                                onDragEnd = {
                                    when {
                                        // Only the horizontal offset decides: 301 px likes, -301
                                        // px passes, and anything from -300 to 300 goes to
                                        // springBackCard.
                                        offsetX.value > SWIPE_THRESHOLD -> swipe(true)
                                        offsetX.value < -SWIPE_THRESHOLD -> swipe(false)
                                        else -> scope.springBackCard(offsetX, offsetY)
                                    }
                                },
                            )
                        },
                )
            }
            burst?.let {
                // Drawn after the cards so the heart sits above them while burst is set.
                Icon(
                    Icons.Filled.Favorite,
                    contentDescription = "Liked",
                    tint = BismuthRose,
                    modifier = Modifier.graphicsLayer { scaleX = popScale.value * 3; scaleY = popScale.value * 3 },
                )
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.CenterVertically) {
            // Pass and Like are disabled on an empty deck, while Undo stays enabled.
            FilledIconButton(onClick = { swipe(false) }, enabled = wallpapers.isNotEmpty()) { Icon(Icons.Filled.Close, contentDescription = "Pass") }
            // Undo calls onUndo first, then starts the top card 600 px to the left and hands both
            // offsets to settleCard.
            TextButton(onClick = {
                onUndo()
                scope.launch { offsetX.snapTo(-600f); settleCard(offsetX, offsetY) }
            }) { Text("Undo") }
            FilledIconButton(onClick = { swipe(true) }, enabled = wallpapers.isNotEmpty()) { Icon(Icons.Filled.Favorite, contentDescription = "Like") }
        }
    }
}

@Composable
private fun SwipeCard(wallpaper: Wallpaper, modifier: Modifier) {
    // The card is clipped to 28 dp rounded corners over a dark fill, which shows until the image
    // loads or if it fails. Crop fills the card, and the title sits at the bottom left on a
    // translucent black strip.
    Box(modifier.fillMaxSize().clip(RoundedCornerShape(28.dp)).background(Color(0xFF141026))) {
        AsyncImage(model = wallpaper.imageUrl, contentDescription = wallpaper.title, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        Text(
            wallpaper.title,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.align(Alignment.BottomStart).background(Color(0x99000000)).padding(12.dp),
        )
    }
}
