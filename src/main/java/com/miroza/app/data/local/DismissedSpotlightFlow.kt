/*
 * Maps each preferences snapshot from the upstream flow to the dismissed spotlight string,
 * wrapping the downstream collector anew per collect call.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DismissedSpotlightFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(DismissedSpotlightFlowCollector(collector))
    }
}
