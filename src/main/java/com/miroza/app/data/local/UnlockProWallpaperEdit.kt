/*
 * Mutates a MutablePreferences in place: parses the stored id list into a set, adds one id, and
 * writes the list back.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

// Adds the id to the comma-separated set of unlocked pro wallpaper ids.
internal class UnlockProWallpaperEdit(
    private val id: Int,
) {
    fun edit(prefs: MutablePreferences) {
        // A missing key becomes an empty string, whose single blank token toIntOrNull drops, like
        // any non-numeric token.
        val current =
            prefs[DevicePrefs.Keys.UNLOCKED_PRO_IDS]
                .orEmpty()
                .split(",")
                .mapNotNull { it.toIntOrNull() }
                .toMutableSet()
        // Unlocking an id twice is a no-op: "3,7" plus 7 stays "3,7".
        current += id
        prefs[DevicePrefs.Keys.UNLOCKED_PRO_IDS] = current.joinToString(",")
    }
}
