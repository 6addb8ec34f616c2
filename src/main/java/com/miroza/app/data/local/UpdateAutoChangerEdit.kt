/*
 * Copies five auto-changer settings from AutoChangerSettings into their own preference keys,
 * overwriting whatever values were there.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class UpdateAutoChangerEdit(
    private val settings: AutoChangerSettings,
) {
    /**
     * Writes all five keys in one call, so they change together within the same
     * MutablePreferences.
     */
    fun edit(prefs: MutablePreferences) {
        prefs[DevicePrefs.Keys.AUTO_ENABLED] = settings.enabled
        prefs[DevicePrefs.Keys.AUTO_INTERVAL] = settings.intervalHours
        prefs[DevicePrefs.Keys.AUTO_TARGET] = settings.target
        prefs[DevicePrefs.Keys.AUTO_ONLY_FAVS] = settings.onlyFavorites
        prefs[DevicePrefs.Keys.AUTO_DAY_NIGHT] = settings.dayNightMode
    }
}
