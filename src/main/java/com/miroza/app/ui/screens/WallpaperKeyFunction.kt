/*
 * Turns an (index, wallpaper) key function into an index-only one by looking up items[index].
 */
package com.miroza.app.ui.screens

import com.miroza.app.data.model.Wallpaper

class WallpaperKeyFunction(
    private val key: (Int, Wallpaper) -> Any,
    private val items: List<Wallpaper>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
