/*
 * Pieces of the Saved tab: the settings card (auto changer, AMOLED, daily drops, cache, update
 * check), offline vault cards, wallpaper cards and the empty state.
 */
package com.miroza.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.miroza.app.data.local.AutoChangerSettings
import com.miroza.app.data.local.OfflineVaultItem
import com.miroza.app.data.model.AppVersionInfo
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.components.WallpaperGridCard
import com.miroza.app.util.WallpaperActions
import com.miroza.app.util.WallpaperTarget
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The light text color shared by every label on the dark cards in this file.
 */
private val CardText = Color(0xFFE8E4F5)

/**
 * Puts a label that fills the free width next to a trailing switch. The switch only reports
 * changes; checked stays whatever the caller passes.
 */
@Composable
private fun SettingRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = CardText, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/**
 * All values come from the caller, and every control reports back through a callback; nothing here
 * stores state. The exception is cacheMbState, which this section both reads and writes after a
 * cache clear.
 */
@Composable
fun AutoChangerSection(
    autoChanger: AutoChangerSettings,
    onUpdateAutoChanger: (AutoChangerSettings) -> Unit,
    amoledMode: Boolean,
    onToggleAmoled: (Boolean) -> Unit,
    dailyDropNotif: Boolean,
    onToggleDailyDrop: (Boolean) -> Unit,
    scope: CoroutineScope,
    context: Context,
    cacheMbState: MutableDoubleState,
    onCheckUpdate: ((AppVersionInfo?) -> Unit) -> Unit,
) {
    // All the settings sit on one dark rounded card, 6dp apart.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Color(0xFF141026)).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Each change sends a copy of autoChanger with one field replaced. The caller has to store
        // that copy and pass it back, or the switch springs back on the next recomposition.
        SettingRow("Auto wallpaper changer", autoChanger.enabled) { onUpdateAutoChanger(autoChanger.copy(enabled = it)) }
        // The interval, target and option rows exist only while the changer is on. Turning it off
        // hides them but leaves their values untouched in the settings.
        if (autoChanger.enabled) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Only 6, 12 and 24 hours are offered; a stored interval of any other value leaves
                // no chip selected.
                listOf(6, 12, 24).forEach { hours ->
                    FilterChip(
                        selected = autoChanger.intervalHours == hours,
                        onClick = { onUpdateAutoChanger(autoChanger.copy(intervalHours = hours)) },
                        label = { Text("${hours}h") },
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Matching ignores case, so a stored "Home" still selects the "home" chip, but
                // tapping a chip always writes the lower-case word. The label upper-cases only the
                // first letter, so "both" shows as "Both".
                listOf("home", "lock", "both").forEach { target ->
                    FilterChip(
                        selected = autoChanger.target.equals(target, ignoreCase = true),
                        onClick = { onUpdateAutoChanger(autoChanger.copy(target = target)) },
                        label = { Text(target.replaceFirstChar { it.uppercase() }) },
                    )
                }
            }
            // These two options are sent back the same way, as a copy with a single field changed.
            SettingRow("Only from favorites", autoChanger.onlyFavorites) { onUpdateAutoChanger(autoChanger.copy(onlyFavorites = it)) }
            SettingRow("Day / night mode", autoChanger.dayNightMode) { onUpdateAutoChanger(autoChanger.copy(dayNightMode = it)) }
        }
        // Unlike the changer options, these two switches pass the new value straight to their own
        // callbacks.
        SettingRow("AMOLED black theme", amoledMode, onToggleAmoled)
        SettingRow("Daily drop notifications", dailyDropNotif, onToggleDailyDrop)
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // %.1f keeps one decimal, so 12.345 MB shows as "12.3 MB"; the default locale decides
            // whether the separator is a point or a comma.
            Text("Image cache: %.1f MB".format(cacheMbState.doubleValue), color = CardText, modifier = Modifier.weight(1f))
            // Clearing and measuring run one after the other in the same coroutine, so the size is
            // read only once clearing has finished. Writing the state then redraws the label.
            TextButton(onClick = {
                scope.launch {
                    WallpaperActions.clearImageCache(context)
                    cacheMbState.doubleValue = WallpaperActions.getCacheSizeMb(context)
                }
            }) { Text("Clear") }
        }
        // onCheckUpdate is handed a callback. A null result means no newer version, and any other
        // result names the version that is available.
        TextButton(onClick = {
            onCheckUpdate { info ->
                val text = if (info == null) "You're on the latest version" else "Update ${info.versionName} available"
                // The result is reported only as a short toast; nothing on this card changes.
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            }
        }) { Text("Check for updates") }
    }
}

/** A saved offline copy: tap applies the stored file to both screens, Remove deletes it. */
@Composable
fun VaultItemCard(
    item: OfflineVaultItem,
    scope: CoroutineScope,
    context: Context,
    onAppliedRecorded: (Int) -> Unit,
    onRemoveVaultItem: (OfflineVaultItem) -> Unit,
) {
    // The fixed 120 by 230 size leaves 70dp under the 160dp image for the title and the Remove
    // button.
    Column(Modifier.size(width = 120.dp, height = 230.dp).clip(RoundedCornerShape(16.dp)).background(Color(0xFF141026))) {
        // The model is a File, so the image loads from the stored local path rather than from the
        // network.
        AsyncImage(
            model = File(item.filePath),
            contentDescription = item.title,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().size(width = 120.dp, height = 160.dp).clickable {
                // Applying runs in the caller's scope. onAppliedRecorded gets the item id only
                // when the result succeeds; a failure is not reported by this card.
                scope.launch {
                    WallpaperActions.applyFromLocalFile(context, item.filePath, WallpaperTarget.BOTH)
                        .onSuccess { onAppliedRecorded(item.id) }
                }
            },
        )
        // Long titles are cut to one ellipsized line so the card height stays fixed.
        Text(item.title, color = CardText, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(horizontal = 8.dp))
        // Hands the whole item to the caller, which does the deleting.
        TextButton(onClick = { onRemoveVaultItem(item) }) { Text("Remove", fontSize = 11.sp) }
    }
}

/** A favorites grid card. */
@Composable
fun WallpaperCard(wallpaper: Wallpaper, onClick: (Wallpaper) -> Unit, onFavoriteClick: (Wallpaper) -> Unit) {
    // Turns the grid card's no-argument callbacks into ones that pass this wallpaper along.
    WallpaperGridCard(wallpaper, onClick = { onClick(wallpaper) }, onHeartClick = { onFavoriteClick(wallpaper) })
}

/** A row card; with a scope it also offers a one-tap re-apply to both screens. */
@Composable
fun WallpaperCard(
    wallpaper: Wallpaper,
    onWallpaperClick: (Wallpaper) -> Unit,
    onHeartClick: (Wallpaper) -> Unit,
    scope: CoroutineScope? = null,
    context: Context? = null,
    onAppliedRecorded: ((Int) -> Unit)? = null,
) {
    // The extra 30dp when a scope is given makes room for the button under the grid card.
    Column(Modifier.size(width = 120.dp, height = if (scope != null) 260.dp else 230.dp)) {
        WallpaperGridCard(wallpaper, onClick = { onWallpaperClick(wallpaper) }, onHeartClick = { onHeartClick(wallpaper) })
        // The button appears only when both scope and context are given, since the apply call
        // needs both.
        if (scope != null && context != null) {
            TextButton(onClick = {
                scope.launch {
                    // Sets the wallpaper from its imageUrl on both screens. The optional
                    // onAppliedRecorded is called with the id only if applying succeeds.
                    WallpaperActions.applyWallpaper(context, wallpaper.imageUrl, WallpaperTarget.BOTH)
                        .onSuccess { onAppliedRecorded?.invoke(wallpaper.id) }
                }
            }) { Text("Revert", fontSize = 11.sp) }
        }
    }
}

/**
 * With a null activeBoard it shows the message for having no hearted wallpapers at all. Otherwise
 * it names the empty board in quotes.
 */
@Composable
fun FavoritesEmptyState(activeBoard: String?) {
    // The vertical padding keeps the message off the edges when the space above and below it is
    // small.
    Box(Modifier.fillMaxSize().padding(vertical = 40.dp), contentAlignment = Alignment.Center) {
        Text(
            if (activeBoard == null) "No hearted wallpapers yet.\nTap ♥ on any wallpaper to save it here."
            else "\"$activeBoard\" is empty.\nAdd wallpapers to it from their detail page.",
            color = Color(0xFFB5B0CC),
            textAlign = TextAlign.Center,
        )
    }
}
