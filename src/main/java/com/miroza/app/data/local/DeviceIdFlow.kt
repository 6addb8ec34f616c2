/*
 * A flow that, each time it is collected, collects the preferences flow and re-emits the device id
 * from each snapshot, or null while none is stored.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream [Preferences] snapshot to its stored device id, or null when none is stored.
 */
internal class DeviceIdFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // One value is emitted per upstream snapshot, so the same id can be emitted several times
        // in a row.
        upstream.collect { prefs -> collector.emit(prefs[DevicePrefs.Keys.DEVICE_ID]) }
    }
}
