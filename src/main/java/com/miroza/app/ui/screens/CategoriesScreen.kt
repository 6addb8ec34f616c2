/*
 * The packs tab: every category as a cover card in a two-column grid.
 */
package com.miroza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.miroza.app.data.model.Category
import com.miroza.app.data.model.Collection
import com.miroza.app.ui.components.CollectionCard

/**
 * Shows a full-width title and then one card per category, two per row. A tap hands the tapped
 * category to onCategoryClick.
 */
@Composable
fun CategoriesScreen(categories: List<Category>, onCategoryClick: (Category) -> Unit) {
    // The 110dp bottom padding lets the last row scroll clear of anything drawn over the bottom of
    // the screen.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 110.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Spanning both columns makes the title a row of its own above the cards.
        item(span = { GridItemSpan(2) }) {
            Text("Packs", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.ExtraBold)
        }
        // Items are keyed by category id, and Compose rejects duplicate keys in one lazy grid, so
        // ids must be unique. The Collection is built from positional arguments, so it relies on
        // Collection's constructor taking its parameters in this order.
        items(categories, key = { it.id }) { cat ->
            // A category card has the same face as a collection card.
            CollectionCard(
                collection = Collection(cat.id, cat.name, cat.slug, cat.description, cat.accentColor, cat.sortOrder, cat.wallpaperCount, cat.coverUrl),
                onClick = { onCategoryClick(cat) },
            )
        }
    }
}
