/*
 * Holds a list of wallpapers plus a personalized flag, which default to empty and false.
 */
package com.miroza.app.data.model

data class ForYouResponse(
    val personalized: Boolean = false,
    val items: List<Wallpaper> = emptyList()
)
