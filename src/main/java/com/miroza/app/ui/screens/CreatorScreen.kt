/*
 * Lets the user pick one of four procedural styles and a three-color palette, shows a small live
 * preview, and sets a full-size render as the device wallpaper. Remembered state (style, c1, c2,
 * c3, busy) drives both the preview and the apply action. Any change to the style or a color
 * re-keys the preview, so renderProceduralWallpaper runs again at 360×800. Apply renders at
 * 1080×2400 on the Default dispatcher, then hands the bitmap to WallpaperManager on IO, while busy
 * blocks further taps.
 */
package com.miroza.app.ui.screens

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.material.icons.filled.Casino
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroza.app.ui.theme.GlassBorderBrush
import com.miroza.app.ui.theme.PrismCtaGradient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import kotlinx.coroutines.withContext
import kotlin.random.Random

@Composable
fun CreatorScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Each triple is (base color, first accent, second accent); the first preset seeds the initial
    // state.
    val presets: List<Triple<Int, Int, Int>> = listOf(
        Triple(0xFF030207.toInt(), 0xFFFF9E64.toInt(), 0xFF00F0B5.toInt()),
        Triple(0xFF020308.toInt(), 0xFF38FFCC.toInt(), 0xFF6D4AFF.toInt()),
        Triple(0xFF05020A.toInt(), 0xFFF43F8E.toInt(), 0xFFFFE29F.toInt()),
        Triple(0xFF02060D.toInt(), 0xFF38BDF8.toInt(), 0xFFA78BFA.toInt()),
        Triple(0xFF000000.toInt(), 0xFFFFB703.toInt(), 0xFFFB5607.toInt())
    )

    // Must match a key in renderProceduralWallpaper's when; any other value yields only the dark
    // gradient baseline.
    var style by remember { mutableStateOf("orbs") }
    // c1 starts the background gradient, while c2 and c3 are the accent colors used by every
    // style.
    var c1 by remember { mutableIntStateOf(presets[0].first) }
    var c2 by remember { mutableIntStateOf(presets[0].second) }
    var c3 by remember { mutableIntStateOf(presets[0].third) }
    // True from an apply tap until its coroutine ends; it disables the button and switches its
    // label.
    var busy by remember { mutableStateOf(false) }

    // Preview bitmap, re-rendered when the style or a color changes
    val previewBitmap = remember(style, c1, c2, c3) {
        // Rendered synchronously during composition on the main thread, at a far smaller size than
        // the 1080×2400 apply render.
        renderProceduralWallpaper(360, 800, style, c1, c2, c3)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                }
                Column {
                    Text(
                        text = "Offline 4K Creator",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        text = "Synthesize bespoke AMOLED art on-device",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // Resets the base to a fixed dark color and leaves the style unchanged; c2 and c3 are
            // drawn independently, so both can come out the same color.
            IconButton(
                onClick = {
                    // Randomize the accent colors
                    val randomColors = listOf(
                        0xFFFF9E64, 0xFFFFE29F, 0xFF00F0B5, 0xFFA78BFA,
                        0xFFF43F8E, 0xFF38BDF8, 0xFFC8FF2E
                    )
                    c1 = 0xFF030207.toInt()
                    c2 = randomColors[Random.nextInt(randomColors.size)].toInt()
                    c3 = randomColors[Random.nextInt(randomColors.size)].toInt()
                }
            ) {
                Icon(Icons.Filled.Casino, contentDescription = "Randomize Colors")
            }
        }

        Spacer(Modifier.height(10.dp))

        // Phone preview wrapper
        Box(
            modifier = Modifier
                .weight(1f)
                .aspectRatio(360f / 760f)
                .clip(RoundedCornerShape(30.dp))
                .border(2.dp, GlassBorderBrush, RoundedCornerShape(30.dp))
        ) {
            // The bitmap is 360:800 and the box is 360:760, so Crop scales to fill the width and
            // trims about 20 units from the top and 20 from the bottom.
            Image(
                bitmap = previewBitmap.asImageBitmap(),
                contentDescription = "Custom wallpaper preview",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        Spacer(Modifier.height(14.dp))

        // Pattern selector chips
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Keys are passed straight to the renderer; "waves" is shown to the user as "Silk".
            val options = listOf("orbs" to "Orbs", "eclipse" to "Eclipse", "waves" to "Silk", "rings" to "Rings")
            options.forEach { (k, label) ->
                FilterChip(
                    selected = style == k,
                    onClick = { style = k },
                    label = { Text(label) }
                )
            }
        }

        Spacer(Modifier.height(10.dp))

        // Color Gallery swatches
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A swatch shows only the two accents (fill and ring); tapping it also sets the base
            // color.
            presets.forEach { (base, accent1, accent2) ->
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(Color(accent1))
                        .border(2.dp, Color(accent2), CircleShape)
                        .clickable {
                            c1 = base
                            c2 = accent1
                            c3 = accent2
                        }
                )
            }
        }

        Spacer(Modifier.height(16.dp))

        // Direct Apply Action
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(PrismCtaGradient)
                .clickable(enabled = !busy) {
                    // Set before launching, so the next recomposition disables the clickable and a
                    // second render cannot start alongside this one.
                    busy = true
                    scope.launch {
                        try {
                            // The full-size render runs off the main thread; the Default
                            // dispatcher suits this CPU-bound drawing.
                            val bitmap = withContext(Dispatchers.Default) {
                                // style and c1 to c3 are read when this block runs, so they hold
                                // the state current at that moment.
                                renderProceduralWallpaper(1080, 2400, style, c1, c2, c3)
                            }
                            withContext(Dispatchers.IO) {
                                // setBitmap does blocking I/O, hence the IO dispatcher; its I/O
                                // and permission errors are reported by the catches below.
                                WallpaperManager.getInstance(context).setBitmap(bitmap)
                            }
                        } catch (e: IOException) {
                            scope.launch(Dispatchers.Main) { Toast.makeText(context, "Could not apply wallpaper", Toast.LENGTH_SHORT).show() }
                        } catch (e: SecurityException) {
                            scope.launch(Dispatchers.Main) { Toast.makeText(context, "Could not apply wallpaper", Toast.LENGTH_SHORT).show() }
                        } finally {
                            // Clears busy whether rendering or setBitmap finishes, throws, or is
                            // cancelled, so the button cannot stay disabled.
                            busy = false
                        }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Filled.Wallpaper,
                    contentDescription = null,
                    tint = Color(0xFF090710),
                    modifier = Modifier.size(18.dp)
                )
                Spacer(Modifier.width(8.dp))
                // The text is tied to busy, so it reverts as soon as the finally block runs.
                Text(
                    text = if (busy) "Rendering 1080×2400…" else "Apply Custom Wallpaper",
                    color = Color(0xFF090710),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
        }
    }
}

/**
 * Draws one of the procedural styles ("orbs", "eclipse", "rings", "waves") into a new w×h bitmap.
 */
fun renderProceduralWallpaper(w: Int, h: Int, style: String, c1: Int, c2: Int, c3: Int): Bitmap {
    // ARGB_8888 uses 4 bytes per pixel, so the apply size 1080×2400 = 2,592,000 pixels needs about
    // 10.4 MB.
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    // One Paint is reused for every draw, so each branch must set or clear shader, color and style
    // itself, because a set shader overrides the color.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Fill dark baseline
    paint.shader = LinearGradient(
        0f, 0f, w.toFloat(), h.toFloat(),
        c1, 0xFF000000.toInt(),
        Shader.TileMode.CLAMP
    )
    // The diagonal gradient runs from c1 at the top-left to opaque black at the bottom-right
    // corner.
    canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), paint)
    // Cleared so that later draws which rely on paint.color are not overridden by this gradient.
    paint.shader = null

    // An unmatched style falls through with no branch, leaving just the baseline.
    when (style) {
        "orbs" -> {
            val centers = listOf(Triple(0.24f, 0.28f, c2), Triple(0.78f, 0.64f, c3), Triple(0.50f, 0.46f, c2))
            for ((i, orb) in centers.withIndex()) {
                val (fx, fy, col) = orb
                // At w=1080 the two outer orbs get radius 604.8 px and the third gets 388.8 px; it
                // is drawn last, so it sits on top of the others.
                val r = if (i == 2) w * 0.36f else w * 0.56f
                // Fades from the orb color to 0, which is transparent black, so the circle's edge
                // blends into the background.
                paint.shader = RadialGradient(
                    w * fx, h * fy, r,
                    col, 0, Shader.TileMode.CLAMP
                )
                canvas.drawCircle(w * fx, h * fy, r, paint)
            }
        }
        "eclipse" -> {
            // The glow is solid c3 out to 20% of the radius, blends to c2 by 55%, and fades to
            // transparent at the edge.
            paint.shader = RadialGradient(
                w * 0.5f, h * 0.44f, w * 0.48f,
                intArrayOf(c3, c2, 0),
                floatArrayOf(0.2f, 0.55f, 1.0f),
                Shader.TileMode.CLAMP
            )
            canvas.drawCircle(w * 0.5f, h * 0.44f, w * 0.48f, paint)
            paint.shader = null
            // This color takes effect only because the shader was cleared above; it matches the
            // base color that randomize uses.
            paint.color = 0xFF030207.toInt()
            // At radius 0.24w, half the glow's radius, this disk covers the c3 core, so only the
            // outer c2-to-transparent band stays visible.
            canvas.drawCircle(w * 0.5f, h * 0.44f, w * 0.24f, paint)
        }
        "rings" -> {
            // From here STROKE stays set on the paint; no later draw in this function uses it
            // again.
            paint.style = Paint.Style.STROKE
            val rings = listOf(Pair(0.38f, c2), Pair(0.28f, c3), Pair(0.18f, c2))
            for ((i, ring) in rings.withIndex()) {
                val (rad, col) = ring
                paint.color = col
                // Widths shrink by 20% per ring: at w=1080 they are 30.24, 24.19 and 18.14 px, for
                // radii 0.38w, 0.28w and 0.18w.
                paint.strokeWidth = w * 0.028f * (1f - i * 0.20f)
                canvas.drawCircle(w * 0.5f, h * 0.48f, w * rad, paint)
            }
        }
        "waves" -> {
            val wavesData = listOf(Pair(0.44f, c2), Pair(0.58f, c3), Pair(0.72f, c2))
            for ((i, wave) in wavesData.withIndex()) {
                val (rowY, col) = wave
                val path = Path()
                // Each wave starts and ends at the same height, rowY, on the two side edges.
                path.moveTo(0f, h * rowY)
                // The control points sit 13% of the height above and then below that line, which
                // gives an S-shaped curve.
                path.cubicTo(
                    w * 0.3f, h * (rowY - 0.13f),
                    w * 0.7f, h * (rowY + 0.13f),
                    w.toFloat(), h * rowY
                )
                // The next lines close the shape along the bottom edge, so the whole area under
                // the curve is filled.
                path.lineTo(w.toFloat(), h.toFloat())
                path.lineTo(0f, h.toFloat())
                path.close()
                paint.color = col
                // This is set after color because setting the color also replaces alpha; the
                // values are 150, 185 and 220, so the cap of 240 never applies. Lower waves are
                // drawn later and overlay earlier ones.
                paint.alpha = (150 + i * 35).coerceAtMost(240)
                canvas.drawPath(path, paint)
            }
        }
    }
    return bmp
}
