/*
 * Pairs one Collection with its list of Wallpaper values, which defaults to empty.
 */
package com.miroza.app.data.model

data class CollectionDetailResponse(
    val collection: Collection,
    val items: List<Wallpaper> = emptyList()
)
