/*
 * An edit block that stores the given stamp as the dismissed-spotlight value, replacing any
 * earlier stamp.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class DismissSpotlightEdit(private val stamp: String) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[DevicePrefs.Keys.DISMISSED_SPOTLIGHT] = stamp
    }
}
