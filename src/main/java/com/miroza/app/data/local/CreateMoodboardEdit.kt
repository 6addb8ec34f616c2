/*
 * An edit block for a DataStore preferences update: when run, it overwrites the moodboards entry
 * with the string that DevicePrefs.serializeBoards builds from the captured map.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Stores the serialized form of the given boards under [DevicePrefs.Keys.MOODBOARDS_JSON].
 */
internal class CreateMoodboardEdit(
    private val devicePrefs: DevicePrefs,
    private val current: Map<String, Set<Int>>,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // This replaces the stored value rather than merging into it, so current must hold every
        // board to keep.
        prefs[DevicePrefs.Keys.MOODBOARDS_JSON] = devicePrefs.serializeBoards(current)
    }
}
