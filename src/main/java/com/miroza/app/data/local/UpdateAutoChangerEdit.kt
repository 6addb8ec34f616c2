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
    fun edit(it: MutablePreferences) {
        it[DevicePrefs.Keys.AUTO_ENABLED] = settings.enabled
        it[DevicePrefs.Keys.AUTO_INTERVAL] = settings.intervalHours
        it[DevicePrefs.Keys.AUTO_TARGET] = settings.target
        it[DevicePrefs.Keys.AUTO_ONLY_FAVS] = settings.onlyFavorites
        it[DevicePrefs.Keys.AUTO_DAY_NIGHT] = settings.dayNightMode
    }
}
