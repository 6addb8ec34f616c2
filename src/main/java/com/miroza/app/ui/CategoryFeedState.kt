/*
 * Immutable feed state for a category or collection, starting empty, not loading and sorted by
 * "featured".
 */
package com.miroza.app.ui

import com.miroza.app.data.model.Wallpaper

data class CategoryFeedState(
    val slug: String = "",
    val title: String = "",
    val sort: String = "featured",
    val isCollection: Boolean = false,
    val isLoading: Boolean = false,
    val items: List<Wallpaper> = emptyList(),
    val error: String? = null
)
