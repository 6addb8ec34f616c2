/*
 * Robolectric tests of the rules DevicePrefs keeps for settings, histories, streaks, moodboards
 * and the offline vault, plus one check on the media URLs the repository returns. Each test
 * instance resets the stub server and the shared DataStore, then reads results back from the first
 * value of each prefs flow.
 */
package com.miroza.app.data

import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.miroza.app.BuildConfig
import com.miroza.app.MiroZaApp
import com.miroza.app.StubApi
import com.miroza.app.data.local.AutoChangerSettings
import com.miroza.app.data.local.DevicePrefs
import com.miroza.app.data.local.OfflineVaultItem
import com.miroza.app.data.local.dataStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    /**
     * Init blocks and property initializers run in source order, so this runs before app and prefs
     * below are read. Both therefore come after the DataStore is cleared and onboarding is marked
     * done.
     */
    init { StubApi.freshStart(onboarded = true) }

    private val app = ApplicationProvider.getApplicationContext<MiroZaApp>()
    private val prefs: DevicePrefs = app.prefs

    @Test
    fun autoChangerSettingsRoundTrip() = runBlocking {
        val settings = AutoChangerSettings(true, 6, "BOTH", onlyFavorites = true, dayNightMode = true)
        prefs.updateAutoChanger(settings)
        // The test passes only if every field written comes back unchanged.
        assertEquals(settings, prefs.autoChangerFlow.first())
    }

    @Test
    fun recentlyViewedKeepsTenNewestWithoutRepeats() = runBlocking {
        (1..12).forEach { prefs.recordRecentlyViewed(it) }
        prefs.recordRecentlyViewed(5)
        // Recording 1 to 12 keeps the ten newest, 12 down to 3. Recording 5 again moves it to the
        // front instead of adding a copy, so 4 and 3 are still kept.
        assertEquals(listOf(5, 12, 11, 10, 9, 8, 7, 6, 4, 3), prefs.recentlyViewedIdsFlow.first())
    }

    @Test
    fun appliedHistoryKeepsSixAndCountsEveryApply() = runBlocking {
        (1..7).forEach { prefs.recordAppliedWallpaper(it) }
        prefs.recordAppliedWallpaper(7)
        // Recording 1 to 7 keeps six, 7 down to 2. The repeat of 7 adds no entry, yet the count is
        // 8 because every call is counted.
        assertEquals(listOf(7, 6, 5, 4, 3, 2), prefs.appliedHistoryIdsFlow.first())
        assertEquals(8, prefs.collectorStatsFlow.first().wallpapersApplied)
    }

    @Test
    fun dailyStreakSameDayNextDayAndGap() = runBlocking {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Fakes an earlier visit by writing the raw keys directly.
        suspend fun lastVisit(msAgo: Long, streak: Int) = app.dataStore.edit {
            it[DevicePrefs.Keys.LAST_VISIT_DAY] = day.format(Date(System.currentTimeMillis() - msAgo))
            it[DevicePrefs.Keys.STREAK_DAYS] = streak
        }
        lastVisit(86_400_000L, 4)
        prefs.recordDailyVisit()
        assertEquals(5, prefs.collectorStatsFlow.first().streakDays)
        prefs.recordDailyVisit()
        assertEquals(5, prefs.collectorStatsFlow.first().streakDays)
        // A last visit yesterday at streak 4 gave 5, and a second visit today kept 5. A last visit
        // three days back breaks the run, so streak 9 restarts at 1.
        lastVisit(3 * 86_400_000L, 9)
        prefs.recordDailyVisit()
        assertEquals(1, prefs.collectorStatsFlow.first().streakDays)
    }

    @Test
    fun moodboardCreateAndToggle() = runBlocking {
        prefs.createMoodboard("  Co|zy: ")
        prefs.createMoodboard("   ")
        prefs.toggleWallpaperInMoodboard("Cozy", 3)
        prefs.toggleWallpaperInMoodboard("Cozy", 4)
        prefs.toggleWallpaperInMoodboard("Cozy", 3)
        // The name is trimmed and loses '|' and ':', and the blank name makes no board. Toggling 3
        // twice removes it, which leaves only 4.
        assertEquals(mapOf("Cozy" to setOf(4)), prefs.moodboardsFlow.first())
        // Toggles that run at once each keep their id.
        (5..8).map { async(Dispatchers.Default) { prefs.toggleWallpaperInMoodboard("Cozy", it) } }.awaitAll()
        assertEquals(mapOf("Cozy" to setOf(4, 5, 6, 7, 8)), prefs.moodboardsFlow.first())
    }

    @Test
    fun offlineVaultSaveReplacesAndRemoves() = runBlocking {
        prefs.saveOfflineVaultItem(OfflineVaultItem(1, "A|B", "Nature", "/f/1.png"))
        prefs.saveOfflineVaultItem(OfflineVaultItem(2, "Two", "Space", "/f/2.png"))
        prefs.saveOfflineVaultItem(OfflineVaultItem(1, "One", "Nature", "/f/1b.png"))
        // Saving id 1 again drops its old entry and appends the new one, so the order becomes 2, 1
        // and the last item has the new path.
        assertEquals(listOf(2, 1), prefs.offlineVaultFlow.first().map { it.id })
        assertEquals("/f/1b.png", prefs.offlineVaultFlow.first().last().filePath)
        prefs.removeOfflineVaultItem(2)
        assertEquals(listOf(1), prefs.offlineVaultFlow.first().map { it.id })
    }

    @Test
    fun repositoryResolvesRelativeMediaPaths() = runBlocking {
        // A new server is built only if none is running, so after freshStart the running one is
        // kept.
        StubApi.start()
        val home = app.repository.getHome()
        val urls = home.featured.map { it.imageUrl } + home.categories.map { it.coverUrl } +
            listOfNotNull(home.spotlightPopup?.imageUrl)
        // Without this check, the all() below would pass on an empty list.
        assertTrue(urls.isNotEmpty())
        // trimEnd('/') gives the same prefix whether or not the base URL ends in a slash.
        assertTrue(urls.all { it.startsWith(BuildConfig.API_BASE_URL.trimEnd('/') + "/media/") })
    }
}
