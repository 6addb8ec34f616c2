/*
 * Shows the favorites tab as a two-column lazy grid: one full-width header, then either favorite
 * wallpaper cards or an empty-state item. The screen holds only short-lived UI state: cache size,
 * selected moodboard, dialog visibility and a draft board name. The header gets this state with
 * setter lambdas, while lasting changes go out through the caller's callbacks. The moodboard
 * filter is worked out again from state.items and moodboards on every recomposition. A dialog
 * drawn outside the grid collects the name for a new board.
 */
package com.miroza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.miroza.app.data.local.AutoChangerSettings
import com.miroza.app.data.local.CollectorStats
import com.miroza.app.data.local.OfflineVaultItem
import com.miroza.app.data.model.AppVersionInfo
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.FavoritesUiState
import com.miroza.app.util.WallpaperActions

@Composable
fun FavoritesScreen(
    state: FavoritesUiState,
    collectorStats: CollectorStats,
    offlineVault: List<OfflineVaultItem>,
    appliedHistory: List<Wallpaper>,
    recentlyViewed: List<Wallpaper>,
    moodboards: Map<String, Set<Int>>,
    amoledMode: Boolean,
    dailyDropNotif: Boolean,
    autoChanger: AutoChangerSettings,
    onToggleAmoled: (Boolean) -> Unit,
    onToggleDailyDrop: (Boolean) -> Unit,
    onCreateMoodboard: (String) -> Unit,
    onUpdateAutoChanger: (AutoChangerSettings) -> Unit,
    onAppliedRecorded: (Int) -> Unit,
    onRemoveVaultItem: (OfflineVaultItem) -> Unit,
    onCheckUpdate: ((AppVersionInfo?) -> Unit) -> Unit,
    onWallpaperClick: (Wallpaper) -> Unit,
    onHeartClick: (Wallpaper) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The cache size is read once, on the first composition; after that it changes only when the
    // header calls onCacheMbChange.
    var cacheMb by remember { mutableDoubleStateOf(WallpaperActions.getCacheSizeMb(context)) }
    // Null means all favorites are shown; any other value is looked up as a key in moodboards.
    var activeBoard by remember { mutableStateOf<String?>(null) }
    var showNewBoardDialog by remember { mutableStateOf(false) }
    // Cancel only hides the dialog, so a typed draft stays there for next time; it is cleared only
    // after a board is created.
    var newBoardName by remember { mutableStateOf("") }
    
    // With a moodboard selected, only its wallpapers are shown
    val displayedItems = if (activeBoard == null) {
        state.items
    } else {
        // If the selected name is not in the map, the empty set is used, so the grid falls through
        // to the empty state.
        val ids = moodboards[activeBoard] ?: emptySet()
        // The order of state.items is kept. For example, ids {3, 7} with items 1, 3, 5 shows only
        // item 3.
        state.items.filter { it.id in ids }
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 110.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A span of 2 makes the header fill the whole row above the two-column cards.
        item(span = { GridItemSpan(2) }) {
            // The header receives setters for cacheMb, activeBoard and the dialog flag, so it can
            // change this screen's state without owning it.
            FavoritesHeader(
                offlineVault = offlineVault,
                scope = scope,
                context = context,
                onAppliedRecorded = onAppliedRecorded,
                onRemoveVaultItem = onRemoveVaultItem,
                appliedHistory = appliedHistory,
                onWallpaperClick = onWallpaperClick,
                onHeartClick = onHeartClick,
                recentlyViewed = recentlyViewed,
                moodboards = moodboards,
                collectorStats = collectorStats,
                state = state,
                autoChanger = autoChanger,
                onUpdateAutoChanger = onUpdateAutoChanger,
                amoledMode = amoledMode,
                onToggleAmoled = onToggleAmoled,
                dailyDropNotif = dailyDropNotif,
                onToggleDailyDrop = onToggleDailyDrop,
                cacheMb = cacheMb,
                onCacheMbChange = { cacheMb = it },
                onCheckUpdate = onCheckUpdate,
                displayedItems = displayedItems,
                activeBoard = activeBoard,
                onActiveBoardChange = { activeBoard = it },
                showNewBoardDialog = { showNewBoardDialog = it },
            )
        }

        // This checks the filtered list, so an empty selected board also shows the empty state.
        // activeBoard is passed on so that state knows which board is selected.
        if (displayedItems.isEmpty()) {
            item(span = { GridItemSpan(2) }) {
                FavoritesEmptyState(activeBoard)
            }
        } else {
            // Keying by id keeps each card's identity across updates; the lazy grid rejects
            // duplicate keys, so ids must be unique within displayedItems.
            items(displayedItems, key = { it.id }) { wallpaper ->
                WallpaperCard(
                    wallpaper = wallpaper,
                    onClick = onWallpaperClick,
                    onFavoriteClick = onHeartClick
                )
            }
        }
    }

    // The dialog sits outside the grid and shows while the flag is true; tapping outside it or
    // pressing Cancel only clears the flag.
    if (showNewBoardDialog) {
        AlertDialog(
            onDismissRequest = { showNewBoardDialog = false },
            title = { Text("Create Moodboard") },
            text = {
                OutlinedTextField(
                    value = newBoardName,
                    onValueChange = { newBoardName = it },
                    placeholder = { Text("e.g. Cyberpunk Fits") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    if (newBoardName.isNotBlank()) {
                        // Blank input does nothing and leaves the dialog open. Other input is
                        // trimmed, so "  Neon " becomes "Neon". Duplicate names go to the callback
                        // unchanged.
                        onCreateMoodboard(newBoardName.trim())
                        // The draft is cleared before the dialog closes, so the next open starts
                        // empty.
                        newBoardName = ""
                        showNewBoardDialog = false
                    }
                }) { Text("Create") }
            },
            dismissButton = {
                TextButton(onClick = { showNewBoardDialog = false }) { Text("Cancel") }
            }
        )
    }
}
