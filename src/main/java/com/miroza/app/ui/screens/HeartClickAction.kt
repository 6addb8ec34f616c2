/*
 * Binds one wallpaper to the heart callback as a no-argument action forwarding it.
 */
package com.miroza.app.ui.screens

import com.miroza.app.data.model.Wallpaper

class HeartClickAction(
    private val onHeartClick: (Wallpaper) -> Unit,
    private val wp: Wallpaper,
) : () -> Unit {
    override fun invoke(): Unit = onHeartClick(wp)
}
