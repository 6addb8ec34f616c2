/*
 * Builds an AutoChangerSettings from each Preferences snapshot and emits it to the wrapped
 * collector. AutoChangerFlow creates one of these for each collection.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AutoChangerCollector(private val collector: FlowCollector<AutoChangerSettings>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Unset keys fall back to false, 12, "both", true and false, in the order the constructor
        // takes them.
        collector.emit(
            AutoChangerSettings(
                value[DevicePrefs.Keys.AUTO_ENABLED] ?: false,
                value[DevicePrefs.Keys.AUTO_INTERVAL] ?: 12,
                value[DevicePrefs.Keys.AUTO_TARGET] ?: "both",
                value[DevicePrefs.Keys.AUTO_ONLY_FAVS] ?: true,
                value[DevicePrefs.Keys.AUTO_DAY_NIGHT] ?: false
            )
        )
    }
}
