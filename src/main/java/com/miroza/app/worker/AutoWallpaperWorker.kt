/*
 * Picks and applies a wallpaper in the background on a repeating schedule. syncSchedule registers
 * or cancels one named periodic job from the auto-changer settings. Each run of doWork rereads the
 * current settings and builds a candidate pool from favorites or the home feed. It can narrow that
 * pool by the local hour, applies one random pick to the chosen screen and records its id. Because
 * settings are read at run time, a run that is still pending after the changer is disabled exits
 * with success and applies nothing.
 */
package com.miroza.app.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.miroza.app.MiroZaApp
import com.miroza.app.data.local.AutoChangerSettings
import com.miroza.app.util.WallpaperActions
import com.miroza.app.util.WallpaperTarget
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first

/**
 * Background worker driving the Auto Changer.
 * Features:
 *  - Constraint-aware execution (requires network).
 *  - Time-of-Day dynamic theme support.
 *  - Home feed vs Favorites pools routing.
 */
class AutoWallpaperWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // The preferences and repository both come from MiroZaApp, so any other application
        // object fails the run for good, with no retry.
        val app = applicationContext as? MiroZaApp ?: return Result.failure()
        // first() takes the current settings value and then stops collecting the flow.
        val settings = app.prefs.autoChangerFlow.first()
        
        // Disabled settings report success rather than failure, so WorkManager does not retry;
        // removing the job itself happens in syncSchedule.
        if (!settings.enabled) return Result.success()

        return try {
            // Resolve wallpapers from proper pool
            val pool = if (settings.onlyFavorites) {
                // When favorites are empty, the fallback is only the featured list, not the merged
                // home feed used below.
                val favs = app.repository.getFavorites(1)
                if (favs.items.isEmpty()) {
                    // Fallback to featured wallpapers when favorites list is empty
                    app.repository.getHome().featured
                } else {
                    favs.items
                }
            } else {
                // The three lists can share wallpapers; distinctBy keeps the first entry per id,
                // so a repeated piece does not get extra weight in the random pick.
                val home = app.repository.getHome()
                (home.featured + home.trending + home.latest).distinctBy { it.id }
            }

            // An empty pool counts as success, so an empty feed does not trigger retry backoff.
            if (pool.isEmpty()) return Result.success()

            // Time-of-Day selection (Day 6–18h, Night 18–6h); falls back to the whole pool if nothing matches
            val selectedWallpaper = if (settings.dayNightMode) {
                val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                // Hours 0–5 and 18–23 count as night, so 5 and 18 are night while 6 and 17 are
                // day.
                val isNight = hour < 6 || hour >= 18
                // A piece with amoledPercent 40 falls only into the night set, and 39 only into
                // the day set; an AMOLED-category piece under 40 can match both.
                val filtered = pool.filter {
                    if (isNight) {
                        // Night mode selects dark (AMOLED-heavy) pieces or AMOLED categories
                        it.amoledPercent >= 40 || it.categorySlug.contains("amoled", ignoreCase = true)
                    } else {
                        // Day mode selects pieces with a low AMOLED share
                        it.amoledPercent < 40
                    }
                }
                if (filtered.isNotEmpty()) filtered.random() else pool.random()
            } else {
                pool.random()
            }

            // Any target other than exactly "home" or "lock" applies to both screens.
            val whereTarget = when (settings.target) {
                "home" -> WallpaperTarget.HOME
                "lock" -> WallpaperTarget.LOCK
                else -> WallpaperTarget.BOTH
            }

            WallpaperActions.applyWallpaper(
                context = applicationContext,
                imageUrl = selectedWallpaper.imageUrl,
                target = whereTarget
            )

            // Remember the applied wallpaper
            app.prefs.recordAppliedWallpaper(selectedWallpaper.id)

            Result.success()
        } catch (e: Exception) {
            // An exception from fetching, applying or recording asks WorkManager to run again with
            // backoff.
            Result.retry()
        }
    }

    companion object {
        private const val WORK_NAME = "miroza_auto_wallpaper"

        /**
         * Calling this again under the same name with UPDATE changes the interval and constraints
         * of the single existing job instead of adding a second one.
         */
        fun syncSchedule(context: Context, settings: AutoChangerSettings) {
            val wm = WorkManager.getInstance(context)
            if (!settings.enabled) {
                wm.cancelUniqueWork(WORK_NAME)
                return
            }

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build()

            // An interval of 0 or less becomes 1 hour.
            val intervalHours = settings.intervalHours.coerceAtLeast(1).toLong()
            val request = PeriodicWorkRequestBuilder<AutoWallpaperWorker>(
                intervalHours, TimeUnit.HOURS
            )
                .setConstraints(constraints)
                .build()

            wm.enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, request)
        }
    }
}
