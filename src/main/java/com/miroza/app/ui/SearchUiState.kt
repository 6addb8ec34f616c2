/*
 * Immutable search screen state: query, colour filter, loading flag, results and error.
 */
package com.miroza.app.ui

import com.miroza.app.data.model.Wallpaper

data class SearchUiState(
    val query: String = "",
    val selectedColor: String = "all",
    val isLoading: Boolean = false,
    val items: List<Wallpaper> = emptyList(),
    val error: String? = null
)
