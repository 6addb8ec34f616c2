/*
 * Turns a preferences flow into a Boolean flow for DAILY_DROP_NOTIF: each collect wraps the caller
 * in DailyDropNotifMapCollector and collects upstream.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DailyDropNotifFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(DailyDropNotifMapCollector(collector))
    }
}
