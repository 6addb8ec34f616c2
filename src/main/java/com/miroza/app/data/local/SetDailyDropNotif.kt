/*
 * Writes the given flag under DAILY_DROP_NOTIF in preferences being edited.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setDailyDropNotif(prefs: MutablePreferences, enabled: Boolean) {
    prefs[DevicePrefs.Keys.DAILY_DROP_NOTIF] = enabled
}
