/*
 * Reports a wallpaper via the repository; onDone gets false if the call throws, true otherwise.
 */
package com.miroza.app.ui

internal suspend fun reportWallpaperAndNotify(
    model: MainViewModel,
    id: Int,
    reason: String,
    onDone: (Boolean) -> Unit
) {
    val ok = runCatching { model.repo.reportWallpaper(id, reason) }.isSuccess
    onDone(ok)
}
