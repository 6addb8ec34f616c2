/*
 * Rewrites the newline-separated offline vault string without the given id's entry, discarding
 * blank lines too.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun removeOfflineVaultItem(prefs: MutablePreferences, id: Int) {
    val existing = (prefs[DevicePrefs.Keys.OFFLINE_VAULT] ?: "")
        .split("\n").filterNot { it.isBlank() || it.startsWith("$id|") }
    prefs[DevicePrefs.Keys.OFFLINE_VAULT] = existing.joinToString("\n")
}
