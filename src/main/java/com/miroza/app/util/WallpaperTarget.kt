package com.miroza.app.util

/**
 * Which screen(s) to apply a wallpaper to.
 */
enum class WallpaperTarget { HOME, LOCK, BOTH }
