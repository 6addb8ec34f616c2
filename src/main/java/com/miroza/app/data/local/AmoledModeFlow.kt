/*
 * Turns a preferences flow into a Boolean flow for AMOLED_MODE: each collect wraps the caller in
 * AmoledModeMapCollector and collects upstream.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AmoledModeFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AmoledModeMapCollector(collector))
    }
}
