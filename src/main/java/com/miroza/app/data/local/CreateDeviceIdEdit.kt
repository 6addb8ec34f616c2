/*
 * An edit block that writes the given string as the stored device id, overwriting any value
 * already present.
 */
package com.miroza.app.data.local

internal class CreateDeviceIdEdit(private val created: String) :
    suspend (androidx.datastore.preferences.core.MutablePreferences) -> Unit {
    override suspend fun invoke(p1: androidx.datastore.preferences.core.MutablePreferences) {
        p1[DevicePrefs.Keys.DEVICE_ID] = created
    }
}
