/*
 * Builds one CollectorStats per preferences snapshot from three stored counters plus the number of
 * saved vault items, then emits it downstream.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class CollectorStatsFlowCollector(
    private val downstream: FlowCollector<CollectorStats>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val vault = value[DevicePrefs.Keys.OFFLINE_VAULT].orEmpty()
        // Each non-blank line of the vault is one saved item
        val vaultCount = if (vault.isBlank()) 0 else vault.split("\n").count { it.isNotBlank() }
        // Arguments are positional, so their order must match CollectorStats; an unset streak or
        // one stored as 0 or less becomes 1, and other counters default to 0.
        downstream.emit(
            CollectorStats(
                (value[DevicePrefs.Keys.STREAK_DAYS] ?: 1).coerceAtLeast(1),
                value[DevicePrefs.Keys.BATTLES_VOTED] ?: 0,
                value[DevicePrefs.Keys.APPLIED_COUNT] ?: 0,
                vaultCount,
            )
        )
    }
}
