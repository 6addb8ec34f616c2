/*
 * Supplies an index-to-content-type function for a wallpaper list; every index yields null, and
 * indices outside items throw.
 */
package com.miroza.app.ui.screens

import com.miroza.app.data.model.Wallpaper

class WallpaperContentTypeFunction(
    private val items: List<Wallpaper>,
) : (Int) -> Any? {
    // The item is still looked up by index, but no content type is assigned.
    override fun invoke(index: Int): Any? {
        val wallpaper = items[index]
        return null
    }
}
