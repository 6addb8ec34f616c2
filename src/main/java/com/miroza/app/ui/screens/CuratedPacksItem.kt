/*
 * Renders one entry of a lazy list: a section header, a horizontally scrolling row of collection
 * cards built from the home UI state, then fixed spacing below. Each card tap passes that card's
 * collection to the injected callback.
 */
package com.miroza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.miroza.app.data.model.Collection
import com.miroza.app.ui.HomeUiState
import com.miroza.app.ui.components.CollectionCard
import com.miroza.app.ui.components.SectionHeader

class CuratedPacksItem(
    private val state: HomeUiState,
    private val onCollectionClick: (Collection) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope): Unit = with(scope) {
        SectionHeader(
            "Curated Packs",
            "Themed sets hand-crafted by editors",
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(
                items = state.collections,
                key = { "col_${it.id}" },
            ) { collection ->
                CollectionCard(
                    collection = collection,
                    onClick = { onCollectionClick(collection) },
                )
            }
        }
        Spacer(Modifier.height(18.dp))
    }
}
