/*
 * On a tap, the tile turns active and fetches a random wallpaper from the app's repository. It
 * applies that wallpaper to both screens, records its id in prefs, and reports the result by toast
 * and, on API 29+, in the subtitle. Each tap replaces the coroutine scope, and onDestroy cancels
 * whichever scope is current.
 */
package com.miroza.app.tile

import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.widget.Toast
import com.miroza.app.MiroZaApp
import com.miroza.app.util.WallpaperActions
import com.miroza.app.util.WallpaperTarget
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Quick Settings tile that fetches + applies a fresh wallpaper on tap —
 * no need to open the app.
 */
class NextWallpaperTileService : TileService() {
    /**
     * Null until the first tap, then recreated on every click.
     */
    private var scope: CoroutineScope? = null

    override fun onStartListening() {
        super.onStartListening()
        qsTile?.apply {
            state = Tile.STATE_INACTIVE
            label = "Next MiroZa"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                subtitle = "Tap for 4K wall"
            }
            updateTile()
        }
    }

    override fun onClick() {
        super.onClick()
        val tile = qsTile ?: return
        // Returns with no feedback if the application isn't MiroZaApp, since the repository
        // and prefs come from it.
        val app = applicationContext as? MiroZaApp ?: return

        tile.state = Tile.STATE_ACTIVE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tile.subtitle = "Applying…"
        }
        tile.updateTile()

        // Stops any fetch still running from an earlier tap before starting a new one.
        scope?.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope?.launch {
            // A throw from the fetch, the apply (through getOrThrow) or the prefs write goes to
            // onFailure, and the id is recorded only after a successful apply.
            runCatching {
                val wp = app.repository.getRandomWallpaper()
                WallpaperActions.applyWallpaper(
                    applicationContext, wp.imageUrl, WallpaperTarget.BOTH
                ).getOrThrow()
                app.prefs.recordAppliedWallpaper(wp.id)
                wp.title
            }
                .onSuccess { title ->
                    Toast.makeText(applicationContext, "✨ Applied: $title", Toast.LENGTH_SHORT).show()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Truncated to fit the tile; a 25-character title keeps its first 18
                        // characters.
                        tile.subtitle = title.take(18)
                    }
                }
                .onFailure {
                    // A cancelled fetch (a newer tap or onDestroy) leaves the tile to whoever cancelled it.
                    if (it is CancellationException) throw it
                    Toast.makeText(applicationContext, "Could not fetch wallpaper", Toast.LENGTH_SHORT).show()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        tile.subtitle = "Tap to retry"
                    }
                }

            // Runs after either branch and leaves the result subtitle in place.
            tile.state = Tile.STATE_INACTIVE
            tile.updateTile()
        }
    }

    override fun onDestroy() {
        scope?.cancel()
        super.onDestroy()
    }
}
