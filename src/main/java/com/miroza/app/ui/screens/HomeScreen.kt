/*
 * The home tab: the spotlight popup, an update banner, wallpaper of the day, quick actions,
 * category chips, curated packs and two-column grids of featured, trending and latest wallpapers.
 */
package com.miroza.app.ui.screens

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.miroza.app.data.model.AppVersionInfo
import com.miroza.app.data.model.Category
import com.miroza.app.data.model.Collection
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.HomeUiState
import com.miroza.app.ui.components.SectionHeader
import com.miroza.app.ui.theme.LiquidChampagne

/**
 * Shows a full-screen spinner or error only when there is nothing to show yet. Otherwise it shows
 * one scrolling list built from state, with sections that have no data left out. The spotlight
 * dialog is drawn on top of the list. All actions go back to the caller.
 */
@Composable
fun HomeScreen(
    state: HomeUiState,
    availableUpdate: AppVersionInfo?,
    dismissedSpotlight: String?,
    onDismissSpotlight: (String) -> Unit,
    onCollectionSlug: (String) -> Unit,
    onLoadHome: () -> Unit,
    onRandomWallpaper: () -> Unit,
    onCreatorClick: () -> Unit,
    onSwipeClick: () -> Unit,
    onBattleClick: () -> Unit,
    onWallpaperClick: (Wallpaper) -> Unit,
    onHeartClick: (Wallpaper) -> Unit,
    onCategoryClick: (Category) -> Unit,
    onCollectionClick: (Collection) -> Unit,
    onCategoriesClick: () -> Unit,
) {
    // The full-screen spinner needs both featured and latest to be empty, so once either holds
    // data the list stays visible during a reload.
    if (state.isLoading && state.featured.isEmpty() && state.latest.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        // Returning here also skips the spotlight dialog below.
        return
    }
    // An error takes over the screen only when featured and latest are both empty; otherwise it is
    // not shown and the loaded content stays.
    if (state.error != null && state.featured.isEmpty() && state.latest.isEmpty()) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(state.error)
            Button(onClick = onLoadHome) { Text("Retry") }
        }
        // Returning here also means the spotlight cannot appear on the error screen.
        return
    }
    // The 110dp bottom padding lets the last grid row scroll clear of anything overlaid at the
    // bottom.
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(top = 12.dp, bottom = 110.dp),
    ) {
        // The app title and the optional announcement share one list item, so they scroll
        // together.
        item {
            Text("MiroZa", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(horizontal = 16.dp))
            // A blank announcement adds nothing, so no empty gap is left.
            if (state.announcement.isNotBlank()) {
                Text(state.announcement, color = LiquidChampagne, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
            }
        }
        // The update banner is added only when update info is given, and it has no click action.
        if (availableUpdate != null) {
            item {
                Text(
                    "Update ${availableUpdate.versionName} available",
                    color = Color.Black,
                    modifier = Modifier.padding(16.dp).clip(RoundedCornerShape(12.dp)).background(LiquidChampagne).padding(12.dp),
                )
            }
        }
        // The wallpaper-of-the-day item is added only when one exists, and tapping its image opens
        // it like any other wallpaper.
        state.wallpaperOfTheDay?.let { wotd ->
            item {
                SectionHeader("Wallpaper of the Day", wotd.title)
                AsyncImage(
                    model = wotd.imageUrl,
                    contentDescription = wotd.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth().height(220.dp)
                        .clip(RoundedCornerShape(20.dp)).clickable { onWallpaperClick(wotd) },
                )
            }
        }
        // The quick actions always show, whatever has loaded.
        item {
            LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                item { AssistChip(onClick = onRandomWallpaper, label = { Text("Surprise me") }) }
                item { AssistChip(onClick = onSwipeClick, label = { Text("Swipe") }) }
                item { AssistChip(onClick = onBattleClick, label = { Text("Battle") }) }
                item { AssistChip(onClick = onCreatorClick, label = { Text("Creator") }) }
            }
        }
        // The See all button opens the full list, and the chip row scrolls on its own inside this
        // one item.
        if (state.categories.isNotEmpty()) {
            item {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) { SectionHeader("Categories", "Pick a mood") }
                    TextButton(onClick = onCategoriesClick) { Text("See all") }
                }
                LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each chip is keyed by category id with a "cat_" prefix, so ids must be
                    // unique within the row.
                    items(state.categories, key = { "cat_${it.id}" }) { cat ->
                        AssistChip(onClick = { onCategoryClick(cat) }, label = { Text(cat.name) })
                    }
                }
            }
        }
        if (state.collections.isNotEmpty()) {
            // CuratedPacksItem is built from state and the click handler, then invoked with this
            // item's scope.
            item { CuratedPacksItem(state, onCollectionClick)(this) }
        }
        // The sections appear in this order, and gridSection adds nothing for an empty list, so
        // missing sections leave no header behind.
        gridSection("Featured", "Editors' picks", state.featured, onWallpaperClick, onHeartClick)
        gridSection("For You", "Picked from what you like", state.forYou, onWallpaperClick, onHeartClick)
        gridSection("Trending", "Most hearted this week", state.trending, onWallpaperClick, onHeartClick)
        gridSection("Latest", "Fresh uploads", state.latest, onWallpaperClick, onHeartClick)
    }

    // The spotlight shows until the user dismisses this exact stamp.
    val popup = state.spotlightPopup
    // The dialog shows while the popup is enabled and its updatedAt differs from the dismissed
    // stamp. Each way of closing it passes updatedAt back, so it stays away until a popup with a
    // new updatedAt arrives.
    if (popup != null && popup.enabled && popup.updatedAt != dismissedSpotlight) {
        AlertDialog(
            onDismissRequest = { onDismissSpotlight(popup.updatedAt) },
            title = { Text(popup.title) },
            text = { Text(popup.message) },
            confirmButton = {
                TextButton(onClick = {
                    onDismissSpotlight(popup.updatedAt)
                    onCollectionSlug(popup.collectionSlug)
                }) { Text(popup.ctaText) }
            },
            dismissButton = { TextButton(onClick = { onDismissSpotlight(popup.updatedAt) }) { Text("Later") } },
        )
    }
}

/**
 * Adds one header item and then one item per pair of wallpapers, building a two-column grid inside
 * the outer list.
 */
private fun LazyListScope.gridSection(
    title: String,
    subtitle: String,
    wallpapers: List<Wallpaper>,
    onWallpaperClick: (Wallpaper) -> Unit,
    onHeartClick: (Wallpaper) -> Unit,
) {
    // An empty list adds no header and no rows.
    if (wallpapers.isEmpty()) return
    item { SectionHeader(title, subtitle) }
    // chunked(2) pairs up the wallpapers; for example, 5 wallpapers give rows of 2, 2 and 1, so
    // the last row holds a single card.
    val rows = wallpapers.chunked(2)
    val rowItem = HomeScreenRowItem(rows, onWallpaperClick, onHeartClick)
    // The key joins the section title with the first id in the row, so the same wallpaper leading
    // rows in two sections still gets distinct keys, such as "Featured_42" and "Trending_42".
    items(rows.size, key = { "${title}_${rows[it][0].id}" }) { rowItem(this, it) }
}
