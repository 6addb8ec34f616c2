/*
 * Immutable favorites state, starting not loading with no items or error.
 */
package com.miroza.app.ui

import com.miroza.app.data.model.Wallpaper

data class FavoritesUiState(
    val isLoading: Boolean = false,
    val items: List<Wallpaper> = emptyList(),
    val error: String? = null
)
