/*
 * Holds one wallpaper's image links, category, size, colors, tags and counts; only id, title,
 * categoryId, imageUrl and thumbUrl lack defaults.
 */
package com.miroza.app.data.model

/**
 * Generated equals and copy cover every field, so instances differing only in heartsCount or
 * isHearted compare unequal; pairWallpaper can nest a second Wallpaper next to pairId.
 */
data class Wallpaper(
    val id: Int,
    val title: String,
    val description: String = "",
    val categoryId: Int,
    val categoryName: String = "",
    val categorySlug: String = "",
    val imageUrl: String,
    val thumbUrl: String,
    val width: Int = 1080,
    val height: Int = 2400,
    val fileSize: Long = 0,
    val dominantColor: String = "#1A1A2E",
    val colorFamily: String = "dark",
    val colorPalette: List<String> = emptyList(),
    val tags: List<String> = emptyList(),
    val author: String = "MiroZa",
    val isFeatured: Boolean = false,
    val isPro: Boolean = false,
    val amoledPercent: Int = 0,
    val is4k: Boolean = false,
    val pairId: Int? = null,
    val pairWallpaper: Wallpaper? = null,
    val heartsCount: Int = 0,
    val battleWins: Int = 0,
    val downloadsCount: Int = 0,
    val viewsCount: Int = 0,
    val isHearted: Boolean = false,
    val createdAt: String = ""
)
