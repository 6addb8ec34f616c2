/*
 * Decodes each Preferences snapshot into a map from moodboard name to a set of ids and emits it
 * downstream. When the key is unset, the default string yields two boards with empty sets.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MoodboardsCollector(private val collector: FlowCollector<Map<String, Set<Int>>>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Stored as "name:id,id|name:id"; entries with a blank name are skipped
        val raw = value[DevicePrefs.Keys.MOODBOARDS_JSON] ?: "AMOLED Night:|Minimal Work:"
        val map = raw.split("|").mapNotNull { entry ->
            val parts = entry.split(":")
            val name = parts.getOrNull(0)?.trim().orEmpty()
            if (name.isBlank()) return@mapNotNull null
            // For example, "Work:3,x,5" gives Work to {3, 5}. If a name repeats, toMap keeps the
            // last entry.
            name to parts.getOrNull(1).orEmpty().split(",").mapNotNull { it.toIntOrNull() }.toSet()
        }.toMap()
        collector.emit(map)
    }
}
