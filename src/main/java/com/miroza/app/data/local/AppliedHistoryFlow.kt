/*
 * Maps each preferences snapshot from the upstream flow to the applied history id list, wrapping
 * the downstream collector anew per collect call.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AppliedHistoryFlow(
    private val upstream: Flow<Preferences>,
) : Flow<List<Int>> {
    override suspend fun collect(collector: FlowCollector<List<Int>>) {
        upstream.collect(AppliedHistoryFlowCollector(collector))
    }
}
