/*
 * Emits the ONBOARDING_DONE flag from every Preferences snapshot to the wrapped collector, or
 * false while that key is unset.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class OnboardingDoneCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) { collector.emit((value as Preferences)[DevicePrefs.Keys.ONBOARDING_DONE] ?: false) }
}
