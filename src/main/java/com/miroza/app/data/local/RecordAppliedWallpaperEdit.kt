/*
 * An edit block that updates the applied-wallpaper history and the applied counter in the same
 * edit.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Moves [id] to the front of the comma-separated applied history (keeping at most 10 entries)
 * and bumps the applied counter.
 */
internal class RecordAppliedWallpaperEdit(private val id: Int) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // Pieces that do not parse as integers are dropped, including the single empty piece from
        // a missing value; removing id first keeps it from appearing twice.
        val current = (prefs[DevicePrefs.Keys.APPLIED_HISTORY] ?: "").split(",")
            .mapNotNull { it.toIntOrNull() }
            .filterNot { it == id }
            .toMutableList()
        current.add(0, id)
        // For example, history 3,5,7 with id 5 becomes 5,3,7, and an eleventh entry falls off the
        // end.
        prefs[DevicePrefs.Keys.APPLIED_HISTORY] = current.take(10).joinToString(",")
        // The counter goes up even when id was already in the history.
        prefs[DevicePrefs.Keys.APPLIED_COUNT] = (prefs[DevicePrefs.Keys.APPLIED_COUNT] ?: 0) + 1
    }
}
