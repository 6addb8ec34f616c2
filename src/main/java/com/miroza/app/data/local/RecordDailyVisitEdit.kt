/*
 * An edit block that keeps a daily visit streak; it compares day strings only for equality, so
 * today and yesterday must use the stored format.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Records a visit on [today]: the streak grows when the last visit was [yesterday],
 * restarts at 1 otherwise, and is left alone for a repeat visit on the same day.
 */
internal class RecordDailyVisitEdit(
    private val today: String,
    private val yesterday: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        val last = prefs[DevicePrefs.Keys.LAST_VISIT_DAY]
        // Returning here leaves both the streak and the last visit day unchanged.
        if (last == today) return
        val currStreak = prefs[DevicePrefs.Keys.STREAK_DAYS] ?: 0
        // For example, a last visit on yesterday with a streak of 4 gives 5, while a missing last
        // day or a gap gives 1.
        prefs[DevicePrefs.Keys.STREAK_DAYS] = if (last == yesterday) currStreak + 1 else 1
        prefs[DevicePrefs.Keys.LAST_VISIT_DAY] = today
    }
}
