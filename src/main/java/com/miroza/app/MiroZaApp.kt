/*
 * Creates app-wide singletons at process start: preferences, an API client tied to a persistent
 * device id, and the wallpaper repository, plus Coil's shared image loader.
 */
package com.miroza.app

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.miroza.app.data.local.DevicePrefs
import com.miroza.app.data.remote.ApiClient
import com.miroza.app.data.repository.WallpaperRepository
import kotlinx.coroutines.runBlocking

class MiroZaApp : Application(), ImageLoaderFactory {
    lateinit var prefs: DevicePrefs
        private set

    lateinit var repository: WallpaperRepository
        private set

    override fun onCreate() {
        super.onCreate()
        prefs = DevicePrefs(this)
        // Blocks onCreate until the id is read or created, so the client's id supplier never
        // suspends.
        val deviceId = runBlocking { prefs.getOrCreateDeviceId() }
        val api = ApiClient.create({ deviceId })
        repository = WallpaperRepository(api)
    }

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .memoryCache { MemoryCache.Builder(this).maxSizePercent(0.28).build() }
            .diskCache {
                // The disk cache caps at 160 MiB (167,772,160 bytes), and because cache headers
                // are ignored, entries stay until size eviction.
                DiskCache.Builder()
                    .directory(cacheDir.resolve("wallpaper_cache"))
                    .maxSizeBytes(160L * 1024L * 1024L)
                    .build()
            }
            .respectCacheHeaders(false)
            .allowRgb565(true)
            .crossfade(120)
            .build()
    }
}
