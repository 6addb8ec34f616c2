/*
 * One wallpaper in full: step to the previous or next one, heart, download, apply to the home
 * and/or lock screen, keep an offline copy with a colour grade, file it in moodboards, share,
 * report, and browse its tags and similar wallpapers. A Pro wallpaper stays locked until the
 * store (ProStore) reports this wallpaper or the Pro tier as paid.
 */
package com.miroza.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.components.WallpaperGridCard
import com.miroza.app.ui.theme.BismuthRose
import com.miroza.app.util.ColorGrade
import com.miroza.app.util.ProStore
import com.miroza.app.util.WallpaperActions
import com.miroza.app.util.WallpaperTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Preset grades shown as chips. The chosen Pair is held whole in grade, so chip selection compares
 * label and ColorGrade together. Index 0, the default ColorGrade, is where each new wallpaper
 * starts.
 */
private val grades = listOf(
    "Original" to ColorGrade(),
    "Vivid" to ColorGrade(contrast = 1.15f, saturation = 1.3f),
    "Warm" to ColorGrade(warmth = 0.35f),
    "Noir" to ColorGrade(contrast = 1.2f, saturation = 0f, vignette = 0.4f),
)

/**
 * Each reason string is passed to onReport exactly as written.
 */
private val reportReasons = listOf("Inappropriate", "Copyright", "Low quality", "Duplicate")

/**
 * Work that touches the device goes through WallpaperActions and reports back by toast. Hearts,
 * moodboards, vault saves, unlocks and steps are handed to the caller, which passes the updated
 * wallpaper, flags and maps back in. Only the sliders, the chosen grade and the two dialog flags
 * live here.
 */
@Composable
fun WallpaperDetailScreen(
    wallpaper: Wallpaper,
    similarWallpapers: List<Wallpaper>,
    moodboards: Map<String, Set<Int>>,
    isProUser: Boolean,
    onUnlockWallpaper: () -> Unit,
    onActivateProTier: () -> Unit,
    onToggleMoodboard: (String, Int) -> Unit,
    onBack: () -> Unit,
    onStepDetail: (Int) -> Unit,
    onLike: () -> Unit,
    onDownload: () -> Unit,
    onApply: () -> Unit,
    isInOfflineVault: Boolean,
    onSaveToVault: (ColorGrade, (Boolean) -> Unit) -> Unit,
    onSimilarSelect: (Wallpaper) -> Unit,
    onTagClick: (String) -> Unit,
    onReport: (String, (Boolean) -> Unit) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // isProUser already counts this wallpaper's own unlock.
    val locked = wallpaper.isPro && !isProUser
    // Dim, blur and zoom are remembered without a key, so showing a different wallpaper does not
    // by itself reset them, unlike grade. Their sliders bound them to 0–0.8, 0–1 and 1–2.
    var dim by remember { mutableFloatStateOf(0f) }
    var blur by remember { mutableFloatStateOf(0f) }
    // Zoom reaches only the home/lock apply in the dialog; download, dual pair and live parallax
    // never receive it.
    var crop by remember { mutableFloatStateOf(1f) }
    var showApply by remember { mutableStateOf(false) }
    var showReport by remember { mutableStateOf(false) }
    // Keyed on the wallpaper id, so the grade returns to Original whenever a different wallpaper
    // is shown.
    var grade by remember(wallpaper.id) { mutableStateOf(grades[0]) }
    // Toasts are posted to the main thread, whichever thread the finished work resumes on.
    fun toast(text: String) { scope.launch(Dispatchers.Main) { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() } }

    // The screen scrolls as one column. The dialogs are composed after it, so they open over it.
    Column(Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState())) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            Text(wallpaper.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // Icon, description and tint follow wallpaper.isHearted. onLike only asks the caller
            // to change it, and the icon updates when a new wallpaper value arrives.
            IconButton(onClick = onLike) {
                Icon(
                    if (wallpaper.isHearted) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = if (wallpaper.isHearted) "Unheart" else "Heart",
                    tint = if (wallpaper.isHearted) BismuthRose else Color.White,
                )
            }
        }
        Box(Modifier.fillMaxWidth().height(420.dp).padding(horizontal = 16.dp).clip(RoundedCornerShape(24.dp)).background(Color(0xFF141026))) {
            AsyncImage(model = wallpaper.imageUrl, contentDescription = wallpaper.title, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            // The overlay is composed after the image but before the chevrons, so it covers the
            // picture while previous and next stay tappable above it.
            if (locked) {
                Column(Modifier.fillMaxSize().background(Color(0xCC000000)), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Filled.Lock, contentDescription = null, tint = Color.White, modifier = Modifier.size(40.dp))
                    Text("Pro wallpaper", color = Color.White, fontWeight = FontWeight.Bold)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // onUnlockWallpaper runs only when ProStore.purchase returns true for this
                        // wallpaper's product id. Any other answer shows a toast and leaves the
                        // overlay in place.
                        Button(onClick = {
                            if (ProStore.purchase("wallpaper_${wallpaper.id}")) onUnlockWallpaper() else toast("Purchase not completed")
                        }) { Text("Unlock this one") }
                        // Same flow for the whole tier under the pro_tier product id, ending in
                        // onActivateProTier.
                        OutlinedButton(onClick = {
                            if (ProStore.purchase("pro_tier")) onActivateProTier() else toast("Purchase not completed")
                        }) { Text("Go Pro", color = Color.White) }
                    }
                }
            }
            // Steps are sent as −1 and +1; what happens at either end of the list is up to the
            // caller.
            IconButton(onClick = { onStepDetail(-1) }, modifier = Modifier.align(Alignment.CenterStart)) { Icon(Icons.Filled.ChevronLeft, contentDescription = "Previous") }
            IconButton(onClick = { onStepDetail(1) }, modifier = Modifier.align(Alignment.CenterEnd)) { Icon(Icons.Filled.ChevronRight, contentDescription = "Next") }
        }
        Text(
            "by ${wallpaper.author} · ${wallpaper.categoryName} · ♥ ${wallpaper.heartsCount} · ⬇ ${wallpaper.downloadsCount}",
            color = Color(0xFFB5B0CC),
            modifier = Modifier.padding(16.dp),
        )
        // When locked, every apply, download, share, slider, grade and vault control is left out.
        // Moodboards, tags, similar wallpapers and Report still show.
        if (!locked) {
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { showApply = true }) { Text("Apply") }
                OutlinedButton(onClick = {
                    scope.launch {
                        // Only the chosen grade goes into the saved copy. onDownload is called
                        // only when the save succeeds.
                        WallpaperActions.saveToGallery(context, wallpaper, grade.second)
                            .onSuccess { onDownload(); toast("Saved to gallery") }
                            .onFailure { toast("Download failed") }
                    }
                }) { Text("Download") }
                // Sharing returns no result here, so it shows neither a success nor a failure
                // toast.
                OutlinedButton(onClick = { WallpaperActions.shareWallpaper(context, wallpaper) }) { Text("Share") }
            }
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Shown only when a paired wallpaper exists. The pair's image is passed first and
                // this wallpaper's second, with the current dim and blur but no grade or zoom.
                wallpaper.pairWallpaper?.let { pair ->
                    OutlinedButton(onClick = {
                        scope.launch {
                            WallpaperActions.applyDualPair(context, pair.imageUrl, wallpaper.imageUrl, dim, blur)
                                .onSuccess { onApply(); toast("Dual pair applied") }
                                .onFailure { toast("Could not apply pair") }
                        }
                    }) { Text("Dual pair") }
                }
                OutlinedButton(onClick = {
                    scope.launch {
                        // Only a failure is reported. On success onApply is not called, and
                        // nothing else happens here.
                        WallpaperActions.launchLiveParallax(context, wallpaper.imageUrl, dim, blur, grade.second)
                            .onFailure { toast("Live wallpaper unavailable") }
                    }
                }) { Text("Live parallax") }
            }
            Text("Dim", modifier = Modifier.padding(horizontal = 16.dp))
            Slider(value = dim, onValueChange = { dim = it }, valueRange = 0f..0.8f, modifier = Modifier.padding(horizontal = 16.dp))
            Text("Blur", modifier = Modifier.padding(horizontal = 16.dp))
            Slider(value = blur, onValueChange = { blur = it }, modifier = Modifier.padding(horizontal = 16.dp))
            Text("Zoom", modifier = Modifier.padding(horizontal = 16.dp))
            Slider(value = crop, onValueChange = { crop = it }, valueRange = 1f..2f, modifier = Modifier.padding(horizontal = 16.dp))
            // Chips are keyed by grade label, so labels in grades must be unique.
            LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(grades, key = { it.first }) { option ->
                    FilterChip(selected = grade == option, onClick = { grade = option }, label = { Text(option.first) })
                }
            }
            // The caller's ok flag picks the toast. Once isInOfflineVault is true the button is
            // disabled and relabelled, so no second save starts from here.
            TextButton(
                onClick = { onSaveToVault(grade.second) { ok -> toast(if (ok) "Saved to offline vault" else "Could not save offline") } },
                enabled = !isInOfflineVault,
                modifier = Modifier.padding(horizontal = 8.dp),
            ) { Text(if (isInOfflineVault) "In offline vault" else "Save offline") }
        }
        if (moodboards.isNotEmpty()) {
            Text("Moodboards", fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 16.dp))
            LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Boards follow the map's key order. A board with no set counts as not holding
                // this wallpaper. A tap hands the board name and wallpaper id to the caller.
                items(moodboards.keys.toList(), key = { it }) { board ->
                    FilterChip(
                        selected = wallpaper.id in moodboards[board].orEmpty(),
                        onClick = { onToggleMoodboard(board, wallpaper.id) },
                        label = { Text(board) },
                    )
                }
            }
        }
        if (wallpaper.tags.isNotEmpty()) {
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Tags key their chips, so each tag must be unique within a wallpaper. A tap
                // passes the bare tag, without the # shown.
                items(wallpaper.tags, key = { it }) { tag -> AssistChip(onClick = { onTagClick(tag) }, label = { Text("#$tag") }) }
            }
        }
        if (similarWallpapers.isNotEmpty()) {
            Text("Similar", fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Similar cards open through onSimilarSelect; their heart does nothing here.
                items(similarWallpapers, key = { it.id }) { sim ->
                    WallpaperGridCard(sim, onClick = { onSimilarSelect(sim) }, onHeartClick = {}, modifier = Modifier.size(width = 120.dp, height = 250.dp))
                }
            }
        }
        TextButton(onClick = { showReport = true }, modifier = Modifier.padding(8.dp)) { Text("Report") }
        // Leaves 24 dp of empty space after Report at the end of the scroll.
        Box(Modifier.height(24.dp))
    }

    if (showApply) {
        AlertDialog(
            onDismissRequest = { showApply = false },
            title = { Text("Apply wallpaper") },
            text = {
                Column {
                    // Each row closes the dialog before starting the apply, and onApply runs only
                    // on success. All three targets share the current dim, blur, zoom and grade.
                    listOf("Home screen" to WallpaperTarget.HOME, "Lock screen" to WallpaperTarget.LOCK, "Both" to WallpaperTarget.BOTH).forEach { (label, target) ->
                        Text(label, modifier = Modifier.fillMaxWidth().clickable {
                            showApply = false
                            scope.launch {
                                WallpaperActions.applyWallpaper(context, wallpaper.imageUrl, target, dim, blur, crop, colorGrade = grade.second)
                                    .onSuccess { onApply(); toast("Wallpaper applied") }
                                    .onFailure { toast("Could not apply wallpaper") }
                            }
                        }.padding(vertical = 12.dp))
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showApply = false }) { Text("Cancel") } },
        )
    }
    if (showReport) {
        AlertDialog(
            onDismissRequest = { showReport = false },
            title = { Text("Report wallpaper") },
            text = {
                Column {
                    reportReasons.forEach { reason ->
                        Text(reason, modifier = Modifier.fillMaxWidth().clickable {
                            // The dialog closes before the report is sent, and the callback's ok
                            // flag picks the thanks or failure toast.
                            showReport = false
                            onReport(reason) { ok -> toast(if (ok) "Thanks, we'll review it" else "Report failed") }
                        }.padding(vertical = 12.dp))
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showReport = false }) { Text("Cancel") } },
        )
    }
}
