/*
 * Sits between a preferences flow and a Boolean collector, passing on only the DAILY_DROP_NOTIF
 * value from each snapshot.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class DailyDropNotifMapCollector(
    val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key counts as disabled.
        collector.emit(value[DevicePrefs.Keys.DAILY_DROP_NOTIF] ?: false)
    }
}
