/*
 * Stand-in for the framework class android.app.wallpaper.WallpaperDescription (Android 16), which
 * Robolectric 4.18.1's WallpaperManager shadow names in its fields and methods while the SDK 35
 * framework jar that the host runs on has no such class. Without it WallpaperManager cannot load
 * under Robolectric; the app never uses it.
 */
package android.app.wallpaper

class WallpaperDescription
