/*
 * Each collect starts a new collection of the preferences source and converts every snapshot to
 * settings through AutoChangerCollector.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoChangerFlow(private val source: Flow<Preferences>) : Flow<AutoChangerSettings> {
    override suspend fun collect(collector: FlowCollector<AutoChangerSettings>) {
        source.collect(AutoChangerCollector(collector))
    }
}
