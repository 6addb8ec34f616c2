/*
 * Holds one immutable snapshot of the home screen's content: announcement, optional popup and
 * daily wallpaper, and the wallpaper, category and collection lists.
 */
package com.miroza.app.ui

import com.miroza.app.data.model.Category
import com.miroza.app.data.model.Collection
import com.miroza.app.data.model.SpotlightPopup
import com.miroza.app.data.model.Wallpaper

/**
 * Defaults describe a screen still loading, with empty lists and no error.
 */
data class HomeUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val announcement: String = "",
    val spotlightPopup: SpotlightPopup? = null,
    val wallpaperOfTheDay: Wallpaper? = null,
    val featured: List<Wallpaper> = emptyList(),
    val forYou: List<Wallpaper> = emptyList(),
    val trending: List<Wallpaper> = emptyList(),
    val latest: List<Wallpaper> = emptyList(),
    val categories: List<Category> = emptyList(),
    val collections: List<Collection> = emptyList()
)
