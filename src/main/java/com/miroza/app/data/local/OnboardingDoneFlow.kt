/*
 * Each collect starts a new collection of the preferences source and reads the flag from every
 * snapshot through OnboardingDoneCollector.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OnboardingDoneFlow(private val source: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(OnboardingDoneCollector(collector))
    }
}
