/*
 * The explore tab: a search field, colour filter swatches and a two-column result grid.
 */
package com.miroza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.SearchUiState
import com.miroza.app.ui.components.WallpaperGridCard

/*
 * Pairs a lookup key and display label with a Compose color.
 */
private data class ColorOption(val key: String, val label: String, val color: Color)

/**
 * Swatches in display order. Each key is used three ways: as the LazyRow item key, so keys must
 * stay unique; as the value sent to onFilter; and as the value compared with state.selectedColor.
 * The "all" key is also what the empty-state text checks for.
 */
private val colorOptions = listOf(
    ColorOption("all", "All colours", Color(0xFF6B6880)),
    ColorOption("dark", "Dark", Color(0xFF101014)),
    ColorOption("light", "Light", Color(0xFFF2F0F8)),
    ColorOption("blue", "Blue", Color(0xFF2F6BFF)),
    ColorOption("purple", "Purple", Color(0xFF8B5CF6)),
    ColorOption("pink", "Pink", Color(0xFFF43F8E)),
    ColorOption("red", "Red", Color(0xFFE53935)),
    ColorOption("orange", "Orange", Color(0xFFFF9E64)),
    ColorOption("yellow", "Yellow", Color(0xFFFFE29F)),
    ColorOption("green", "Green", Color(0xFF00C46A)),
)

/**
 * Stateless: it draws whatever SearchUiState holds and reports every edit, swatch tap, card tap
 * and heart tap through the callbacks. It does no filtering or loading of its own.
 */
@Composable
fun SearchScreen(
    state: SearchUiState,
    onQueryChange: (String) -> Unit,
    onFilter: (String) -> Unit,
    onWallpaperClick: (Wallpaper) -> Unit,
    onSave: (Wallpaper) -> Unit,
) {
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        // The field is controlled by state.query, so a typed character stays on screen only once
        // the caller feeds the new query back in through state.
        OutlinedTextField(
            value = state.query,
            onValueChange = onQueryChange,
            placeholder = { Text("Search wallpapers, tags…") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            items(colorOptions, key = { it.key }) { option ->
                val selected = state.selectedColor == option.key
                // A selected swatch gets a 3 dp white ring and the others a 1 dp translucent one.
                // The label becomes the content description, which is how the swatch is announced
                // and found by description, e.g. "Purple". Tapping always sends the key, even for
                // the swatch already selected.
                Box(
                    Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(option.color)
                        .border(if (selected) 3.dp else 1.dp, if (selected) Color.White else Color(0x66FFFFFF), CircleShape)
                        .clickable { onFilter(option.key) }
                        .semantics { contentDescription = option.label },
                )
            }
        }
        when {
            // Branch order matters: loading hides both an error and old results, and an error
            // hides the results, so the grid shows only when neither is set.
            state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            state.error != null -> Text(state.error, modifier = Modifier.padding(16.dp))
            // Only a blank query with the "all" colour counts as nothing asked yet. Query "" or "
            // " with "all" gives the prompt, while query "lake" or colour "blue" with no items
            // gives "No wallpapers found."
            state.items.isEmpty() -> Text(
                if (state.query.isBlank() && state.selectedColor == "all") "Type a word or pick a colour." else "No wallpapers found.",
                modifier = Modifier.padding(16.dp),
                color = Color(0xFFB5B0CC),
            )
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 110.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Cards are keyed by wallpaper id, and Compose rejects two items with the same
                // key, so state.items must not repeat an id. The grid's 110 dp bottom padding
                // matches the swipe screen's bottom margin.
                items(state.items, key = { it.id }) { wp ->
                    WallpaperGridCard(wp, onClick = { onWallpaperClick(wp) }, onHeartClick = { onSave(wp) })
                }
            }
        }
    }
}
