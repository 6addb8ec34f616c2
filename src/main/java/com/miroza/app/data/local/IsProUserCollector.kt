/*
 * Emits the IS_PRO_USER flag from every Preferences snapshot to the wrapped collector, or false
 * while that key is unset.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class IsProUserCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) { collector.emit(value[DevicePrefs.Keys.IS_PRO_USER] ?: false) }
}
