/*
 * Holds one home-screen payload; every field has a default, so a missing section becomes an empty
 * string, an empty list or null.
 */
package com.miroza.app.data.model

data class HomeResponse(
    val announcement: String = "",
    val spotlightPopup: SpotlightPopup? = null,
    val wallpaperOfTheDay: Wallpaper? = null,
    val featured: List<Wallpaper> = emptyList(),
    val trending: List<Wallpaper> = emptyList(),
    val latest: List<Wallpaper> = emptyList(),
    val categories: List<Category> = emptyList(),
    val collections: List<Collection> = emptyList()
)
