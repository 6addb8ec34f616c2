/*
 * Writes the given flag under AMOLED_MODE in preferences being edited.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setAmoledMode(prefs: MutablePreferences, enabled: Boolean) {
    prefs[DevicePrefs.Keys.AMOLED_MODE] = enabled
}
