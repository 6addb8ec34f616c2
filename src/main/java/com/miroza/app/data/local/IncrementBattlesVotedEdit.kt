/*
 * An edit block that adds one to the stored battles-voted counter each time it runs.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class IncrementBattlesVotedEdit :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // A missing counter counts as 0, so the first vote stores 1.
        prefs[DevicePrefs.Keys.BATTLES_VOTED] = (prefs[DevicePrefs.Keys.BATTLES_VOTED] ?: 0) + 1
    }
}
