/*
 * Wraps a preferences flow so each collect call hands upstream a new OfflineVaultItemsCollector
 * around the caller's collector, which receives the mapped values.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps the preferences flow to the list of offline vault items.
internal class OfflineVaultItemsFlow(
    private val upstream: Flow<Preferences>,
) : Flow<List<OfflineVaultItem>> {
    override suspend fun collect(collector: FlowCollector<List<OfflineVaultItem>>) {
        // Each collection subscribes to upstream again, since no state is kept between
        // collections.
        upstream.collect(OfflineVaultItemsCollector(collector))
    }
}
