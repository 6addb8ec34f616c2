/*
 * Wraps a list of similar wallpapers, empty when no items are given.
 */
package com.miroza.app.data.model

data class SimilarWallpapersResponse(
    val items: List<Wallpaper> = emptyList()
)
