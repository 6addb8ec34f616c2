/*
 * Reads the dismissed spotlight key from each preferences snapshot and emits its text downstream.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class DismissedSpotlightFlowCollector(
    private val downstream: FlowCollector<String>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key is emitted as an empty string rather than null.
        downstream.emit(value[DevicePrefs.Keys.DISMISSED_SPOTLIGHT].orEmpty())
    }
}
