/*
 * Writes the given flag under IS_PRO_USER in preferences being edited.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setProUser(prefs: MutablePreferences, enabled: Boolean) {
    prefs[DevicePrefs.Keys.IS_PRO_USER] = enabled
}
