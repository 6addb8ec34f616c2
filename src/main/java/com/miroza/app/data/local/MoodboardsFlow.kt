/*
 * Each collect starts a new collection of the preferences source and turns every snapshot into the
 * moodboard map through MoodboardsCollector.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MoodboardsFlow(private val source: Flow<Preferences>) : Flow<Map<String, Set<Int>>> {
    override suspend fun collect(collector: FlowCollector<Map<String, Set<Int>>>) {
        source.collect(MoodboardsCollector(collector))
    }
}
