/*
 * An edit block that adds one to the stored battles-voted counter each time it runs.
 */
package com.miroza.app.data.local

internal class IncrementBattlesVotedEdit :
    suspend (androidx.datastore.preferences.core.MutablePreferences) -> Unit {
    override suspend fun invoke(p1: androidx.datastore.preferences.core.MutablePreferences) {
        // A missing counter counts as 0, so the first vote stores 1.
        p1[DevicePrefs.Keys.BATTLES_VOTED] = (p1[DevicePrefs.Keys.BATTLES_VOTED] ?: 0) + 1
    }
}
