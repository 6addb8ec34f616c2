/*
 * Marks onboarding as finished by setting ONBOARDING_DONE to true.
 */
package com.miroza.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setOnboardingDone(prefs: MutablePreferences) {
    prefs[DevicePrefs.Keys.ONBOARDING_DONE] = true
}
