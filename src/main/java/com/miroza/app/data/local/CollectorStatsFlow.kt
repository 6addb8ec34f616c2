/*
 * Turns each upstream preferences snapshot into a CollectorStats value, creating a fresh
 * CollectorStatsFlowCollector for every collect call.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CollectorStatsFlow(
    private val upstream: Flow<Preferences>,
) : Flow<CollectorStats> {
    override suspend fun collect(collector: FlowCollector<CollectorStats>) {
        upstream.collect(CollectorStatsFlowCollector(collector))
    }
}
