/*
 * Parses the comma-separated UNLOCKED_PRO_IDS value of each snapshot into a set of integers and
 * emits it.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class UnlockedProIdsCollector(private val collector: FlowCollector<Set<Int>>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val raw = value[DevicePrefs.Keys.UNLOCKED_PRO_IDS].orEmpty()
        // "4,,7,4" yields {4, 7}, and an unset key yields an empty set.
        val ids = raw.split(",").mapNotNull { it.toIntOrNull() }.toSet()
        collector.emit(ids)
    }
}
