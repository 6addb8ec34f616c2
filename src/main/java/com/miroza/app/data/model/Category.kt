/*
 * Describes one category: only id, name and slug are required, and the other fields default to
 * blank text, zero or a fixed hex accent color.
 */
package com.miroza.app.data.model

data class Category(
    val id: Int,
    val name: String,
    val slug: String,
    val description: String = "",
    val accentColor: String = "#7C5CFF",
    val sortOrder: Int = 0,
    val wallpaperCount: Int = 0,
    val coverUrl: String = ""
)
