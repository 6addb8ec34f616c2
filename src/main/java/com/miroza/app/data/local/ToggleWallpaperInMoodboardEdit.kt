/*
 * Serializes an already prepared moodboard map through DevicePrefs and stores it as one preference
 * value.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class ToggleWallpaperInMoodboardEdit(
    private val devicePrefs: DevicePrefs,
    private val current: Map<String, Set<Int>>,
) {
    fun edit(prefs: MutablePreferences) {
        // Replaces the whole stored value, so current must already hold the toggled state.
        prefs[DevicePrefs.Keys.MOODBOARDS_JSON] = devicePrefs.serializeBoards(current)
    }
}
