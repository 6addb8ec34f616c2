/*
 * Describes one collection with the same fields and defaults as Category, except for a different
 * fixed hex accent color.
 */
package com.miroza.app.data.model

data class Collection(
    val id: Int,
    val name: String,
    val slug: String,
    val description: String = "",
    val accentColor: String = "#FFB800",
    val sortOrder: Int = 0,
    val wallpaperCount: Int = 0,
    val coverUrl: String = ""
)
