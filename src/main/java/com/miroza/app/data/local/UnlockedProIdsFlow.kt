/*
 * Each collect starts a new collection of the preferences source and decodes every snapshot
 * through UnlockedProIdsCollector.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UnlockedProIdsFlow(private val source: Flow<Preferences>) : Flow<Set<Int>> {
    override suspend fun collect(collector: FlowCollector<Set<Int>>) {
        source.collect(UnlockedProIdsCollector(collector))
    }
}
