/*
 * An edit block that writes the given string as the stored device id, overwriting any value
 * already present.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class CreateDeviceIdEdit(private val created: String) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[DevicePrefs.Keys.DEVICE_ID] = created
    }
}
