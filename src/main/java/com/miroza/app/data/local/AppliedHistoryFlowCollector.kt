/*
 * Parses the applied history key of each preferences snapshot into integer ids and emits that list
 * downstream.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class AppliedHistoryFlowCollector(
    private val downstream: FlowCollector<List<Int>>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val raw = value[DevicePrefs.Keys.APPLIED_HISTORY].orEmpty()
        // Parts that are not integers are dropped, so a missing key gives [] and "4,,9" gives [4,
        // 9].
        downstream.emit(raw.split(",").mapNotNull { it.toIntOrNull() })
    }
}
