/*
 * An edit block that keeps the recently viewed ids in one comma-separated string, newest first.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Moves [id] to the front of the comma-separated recently viewed list, keeping at most 16 entries.
 */
internal class RecordRecentlyViewedEdit(private val id: Int) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // Blank or non-integer pieces are dropped, so a missing list starts out empty.
        val current = (prefs[DevicePrefs.Keys.RECENTLY_VIEWED] ?: "").split(",")
            .mapNotNull { it.toIntOrNull() }
            .filterNot { it == id }
            .toMutableList()
        current.add(0, id)
        // With 16 ids already stored, adding a new id drops the oldest one.
        prefs[DevicePrefs.Keys.RECENTLY_VIEWED] = current.take(16).joinToString(",")
    }
}
