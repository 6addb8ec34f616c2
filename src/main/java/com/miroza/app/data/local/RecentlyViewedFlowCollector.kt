/*
 * Parses the recently viewed key of each preferences snapshot into integer ids and emits that list
 * downstream.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class RecentlyViewedFlowCollector(
    private val downstream: FlowCollector<List<Int>>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val raw = value[DevicePrefs.Keys.RECENTLY_VIEWED].orEmpty()
        // Parts that are not integers are dropped, so a missing key gives [] and "3,x,7" gives [3,
        // 7].
        downstream.emit(raw.split(",").mapNotNull { it.toIntOrNull() })
    }
}
