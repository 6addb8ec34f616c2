/*
 * An edit block that keeps the recently viewed ids in one comma-separated string, newest first.
 */
package com.miroza.app.data.local

/**
 * Moves [id] to the front of the comma-separated recently viewed list, keeping at most 16 entries.
 */
internal class RecordRecentlyViewedEdit(private val id: Int) :
    suspend (androidx.datastore.preferences.core.MutablePreferences) -> Unit {
    override suspend fun invoke(p1: androidx.datastore.preferences.core.MutablePreferences) {
        // Blank or non-integer pieces are dropped, so a missing list starts out empty.
        val current = (p1[DevicePrefs.Keys.RECENTLY_VIEWED] ?: "").split(",")
            .mapNotNull { it.toIntOrNull() }
            .filterNot { it == id }
            .toMutableList()
        current.add(0, id)
        // With 16 ids already stored, adding a new id drops the oldest one.
        p1[DevicePrefs.Keys.RECENTLY_VIEWED] = current.take(16).joinToString(",")
    }
}
