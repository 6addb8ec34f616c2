/*
 * Sits between a preferences flow and a Boolean collector, passing on only the AMOLED_MODE value
 * from each snapshot.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class AmoledModeMapCollector(
    val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key counts as enabled.
        collector.emit(value[DevicePrefs.Keys.AMOLED_MODE] ?: true)
    }
}
