/*
 * Builds an AutoChangerSettings from each Preferences snapshot and emits it to the wrapped
 * collector. AutoChangerFlow creates one of these for each collection.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AutoChangerCollector<T>(private val collector: FlowCollector<AutoChangerSettings>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val prefs = value as Preferences
        // Unset keys fall back to false, 12, "both", true and false, in the order the constructor
        // takes them.
        this@AutoChangerCollector.collector.emit(
            AutoChangerSettings(
                prefs[DevicePrefs.Keys.AUTO_ENABLED] ?: false,
                prefs[DevicePrefs.Keys.AUTO_INTERVAL] ?: 12,
                prefs[DevicePrefs.Keys.AUTO_TARGET] ?: "both",
                prefs[DevicePrefs.Keys.AUTO_ONLY_FAVS] ?: true,
                prefs[DevicePrefs.Keys.AUTO_DAY_NIGHT] ?: false
            )
        )
    }
}
