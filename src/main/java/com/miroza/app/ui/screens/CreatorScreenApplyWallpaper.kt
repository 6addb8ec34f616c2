/*
 * Renders a wallpaper bitmap from the chosen style and three colors off the calling thread,
 * applies it through WallpaperManager, then clears the busy flag and shows a toast reporting
 * success or failure.
 */
package com.miroza.app.ui.screens

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun applyCustomWallpaper(
    context: Context,
    style: MutableState<String>,
    c1: MutableIntState,
    c2: MutableIntState,
    c3: MutableIntState,
    busy: MutableState<Boolean>,
) {
    // Rendering and setBitmap both run on the IO dispatcher, and runCatching turns any exception
    // from either into ok = false.
    val ok = withContext(Dispatchers.IO) {
        runCatching {
            // Render at a fixed 1080×2400 resolution and apply to both home and lock screen.
            val logicalWidth = 1080
            val logicalHeight = 2400
            val bmp: Bitmap = renderProceduralWallpaper(
                logicalWidth, logicalHeight, style.value, c1.intValue, c2.intValue, c3.intValue,
            )
            val wm = WallpaperManager.getInstance(context)
            wm.setBitmap(bmp, null, true, WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK)
        }.isSuccess
    }
    // The flag is cleared after both success and failure, so the busy state never sticks.
    busy.value = false
    Toast.makeText(
        context,
        if (ok) "Applied custom 1080×2400 AMOLED wallpaper!" else "Could not apply wallpaper",
        Toast.LENGTH_SHORT,
    ).show()
}
