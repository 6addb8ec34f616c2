/*
 * Holds immutable auto-changer configuration; the defaults give a disabled twelve-hour cycle over
 * favorites only, targeting both.
 */
package com.miroza.app.data.local

data class AutoChangerSettings(
    val enabled: Boolean = false,
    val intervalHours: Int = 12,
    val target: String = "both",
    val onlyFavorites: Boolean = true,
    val dayNightMode: Boolean = false
)
