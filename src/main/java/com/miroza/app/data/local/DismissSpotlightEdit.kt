/*
 * An edit block that stores the given stamp as the dismissed-spotlight value, replacing any
 * earlier stamp.
 */
package com.miroza.app.data.local

internal class DismissSpotlightEdit(private val stamp: String) :
    suspend (androidx.datastore.preferences.core.MutablePreferences) -> Unit {
    override suspend fun invoke(p1: androidx.datastore.preferences.core.MutablePreferences) {
        p1[DevicePrefs.Keys.DISMISSED_SPOTLIGHT] = stamp
    }
}
