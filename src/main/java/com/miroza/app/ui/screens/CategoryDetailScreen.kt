/*
 * One category's or collection's wallpapers in a two-column grid, with sort chips for categories.
 */
package com.miroza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.CategoryFeedState
import com.miroza.app.ui.components.WallpaperGridCard

/**
 * Each pair is the sort key sent to onSort and compared with feed.sort, followed by the chip label
 * shown for it.
 */
private val sorts = listOf("featured" to "Featured", "latest" to "Latest", "hearts" to "Most loved")

/**
 * Everything shown comes from feed, and this screen keeps no state of its own. Sort, back, open
 * and heart actions are all passed up to the caller, which must supply a new feed for anything to
 * change.
 */
@Composable
fun CategoryDetailScreen(
    feed: CategoryFeedState,
    onBack: () -> Unit,
    onSort: (String) -> Unit,
    onWallpaperClick: (Wallpaper) -> Unit,
    onHeartClick: (Wallpaper) -> Unit,
) {
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        // The back button and the title share one row above the chips and the grid.
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            Text(feed.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        }
        // Only categories get sort chips, so a collection's feed is shown in whatever order it
        // arrives.
        if (!feed.isCollection) {
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip is selected only when feed.sort matches its key exactly, so a sort value
                // not in the list leaves every chip unselected.
                sorts.forEach { (key, label) ->
                    FilterChip(selected = feed.sort == key, onClick = { onSort(key) }, label = { Text(label) })
                }
            }
        }
        when {
            // The checks run in this order: loading beats everything, so items already loaded are
            // hidden behind the spinner during a reload. Next comes an error, then the empty text,
            // and only then the grid.
            feed.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            feed.error != null -> Text(feed.error, modifier = Modifier.padding(16.dp))
            feed.items.isEmpty() -> Text("Nothing here yet.", modifier = Modifier.padding(16.dp))
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The key lambda takes an index and a wallpaper and returns the wallpaper's id, so
                // ids must not repeat within one feed. Each item takes exactly one of the two
                // columns.
                items(
                    count = feed.items.size,
                    key = WallpaperKeyFunction({ _, wp -> wp.id }, feed.items),
                    span = { GridItemSpan(1) },
                    contentType = WallpaperContentTypeFunction(feed.items),
                ) { index ->
                    val wp = feed.items[index]
                    // Both callbacks are bound to this row's wallpaper, so a tap reports the
                    // wallpaper that was drawn at that position.
                    WallpaperGridCard(wp, onClick = WallpaperClickAction(onWallpaperClick, wp), onHeartClick = HeartClickAction(onHeartClick, wp))
                }
            }
        }
    }
}
