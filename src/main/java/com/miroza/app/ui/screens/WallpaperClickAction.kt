/*
 * Binds one wallpaper to a click callback, yielding a no-argument action that forwards it.
 */
package com.miroza.app.ui.screens

import com.miroza.app.data.model.Wallpaper

class WallpaperClickAction(
    private val onWallpaperClick: (Wallpaper) -> Unit,
    private val wp: Wallpaper,
) : () -> Unit {
    override fun invoke(): Unit = onWallpaperClick(wp)
}
