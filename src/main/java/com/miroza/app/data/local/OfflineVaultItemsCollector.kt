/*
 * Decodes the offline vault text of each preferences snapshot into OfflineVaultItem objects and
 * emits the resulting list downstream.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class OfflineVaultItemsCollector(
    private val downstream: FlowCollector<List<OfflineVaultItem>>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val raw = value[DevicePrefs.Keys.OFFLINE_VAULT].orEmpty()
        downstream.emit(
            // One item per line, as id|title|category|path; malformed lines are skipped
            raw.split("\n").mapNotNull { line ->
                val parts = line.split("|")
                // Id must parse as an integer; fields past the fourth are ignored.
                val id = parts.getOrNull(0)?.toIntOrNull()
                val title = parts.getOrNull(1)?.takeIf { it.isNotBlank() }
                val category = parts.getOrNull(2).orEmpty()
                val path = parts.getOrNull(3)?.takeIf { it.isNotBlank() }
                // A line needs an id, a non-blank title and a non-blank path, while the category
                // may be missing; "7|Sunset||/a.png" yields an item with an empty category, but
                // "7|Sunset" is dropped.
                if (id != null && title != null && path != null) {
                    OfflineVaultItem(id, title, category, path)
                } else {
                    null
                }
            }
        )
    }
}
