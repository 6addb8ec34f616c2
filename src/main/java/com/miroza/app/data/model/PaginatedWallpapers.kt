/*
 * One page of wallpapers; defaults give an empty first page, limit 20, hasMore false.
 */
package com.miroza.app.data.model

data class PaginatedWallpapers(
    val items: List<Wallpaper> = emptyList(),
    val page: Int = 1,
    val limit: Int = 20,
    val total: Int = 0,
    val hasMore: Boolean = false
)
