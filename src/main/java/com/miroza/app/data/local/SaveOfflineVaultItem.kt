/*
 * Puts an item at the front of the newline-separated offline vault string and replaces any older
 * line with the same id.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun saveOfflineVaultItem(prefs: MutablePreferences, item: OfflineVaultItem) {
    val existing = (prefs[DevicePrefs.Keys.OFFLINE_VAULT] ?: "")
        .split("\n").filter { it.isNotBlank() && !it.startsWith("${item.id}|") }
    val updated = listOf("${item.id}|${item.title}|${item.categoryName}|${item.filePath}") + existing
    // Keeps at most 30 lines, so the oldest entries at the end drop off.
    prefs[DevicePrefs.Keys.OFFLINE_VAULT] = updated.take(30).joinToString("\n")
}
