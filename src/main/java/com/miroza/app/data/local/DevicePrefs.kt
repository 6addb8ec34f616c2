/*
 * Keeps per-device settings, counters and small wallpaper-id collections in one Preferences
 * DataStore. Each value is read through a Flow that maps a missing key to a fixed default, and
 * written by a suspend setter inside an edit transaction. Lists and sets of ids are stored as
 * comma-joined strings, the offline vault as newline-separated records of four pipe-separated
 * fields, and moodboards as pipe-separated name:ids pairs. The readers and writers each parse
 * these formats with their own copy of the code, so changing a format means changing every copy.
 * The moodboard writers first take the current map from moodboardsFlow and then write the whole
 * map back, both under one lock, so no concurrent writer's update is lost.
 */
package com.miroza.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The delegate keeps one DataStore per file name, so every DevicePrefs instance reads and writes
 * the same store.
 */
val Context.dataStore by preferencesDataStore(name = "miroza_device")

/** Held across each read-then-write below, so two such writers never work from one snapshot. */
private val writeLock = Mutex()

/**
 * Holds no cached values of its own, so each flow and setter goes straight to the shared
 * DataStore.
 */
class DevicePrefs(private val context: Context) {

    // The string names are what is persisted on disk, so renaming one leaves the old stored value
    // unreachable.
    internal object Keys {
        val DEVICE_ID: Preferences.Key<String> = stringPreferencesKey("device_id")
        val AMOLED_MODE: Preferences.Key<Boolean> = booleanPreferencesKey("amoled_mode")
        val ONBOARDING_DONE: Preferences.Key<Boolean> = booleanPreferencesKey("onboarding_done")
        val IS_PRO_USER: Preferences.Key<Boolean> = booleanPreferencesKey("is_pro_user")
        val UNLOCKED_PRO_IDS: Preferences.Key<String> = stringPreferencesKey("unlocked_pro_ids")
        val RECENTLY_VIEWED: Preferences.Key<String> = stringPreferencesKey("recently_viewed_ids")
        val APPLIED_HISTORY: Preferences.Key<String> = stringPreferencesKey("applied_history_ids")
        val DAILY_DROP_NOTIF: Preferences.Key<Boolean> = booleanPreferencesKey("daily_drop_notif")

        val MOODBOARDS_JSON: Preferences.Key<String> = stringPreferencesKey("moodboards_json")
        val AUTO_ENABLED: Preferences.Key<Boolean> = booleanPreferencesKey("auto_changer_enabled")
        val AUTO_INTERVAL: Preferences.Key<Int> = intPreferencesKey("auto_changer_interval_hours")
        val AUTO_TARGET: Preferences.Key<String> = stringPreferencesKey("auto_changer_target")
        val AUTO_ONLY_FAVS: Preferences.Key<Boolean> = booleanPreferencesKey("auto_changer_only_favs")
        val AUTO_DAY_NIGHT: Preferences.Key<Boolean> = booleanPreferencesKey("auto_changer_day_night")

        val STREAK_DAYS: Preferences.Key<Int> = intPreferencesKey("collector_streak_days")
        val LAST_VISIT_DAY: Preferences.Key<String> = stringPreferencesKey("collector_last_visit_day")
        val BATTLES_VOTED: Preferences.Key<Int> = intPreferencesKey("collector_battles_voted")
        val APPLIED_COUNT: Preferences.Key<Int> = intPreferencesKey("collector_applied_count")
        val DISMISSED_SPOTLIGHT: Preferences.Key<String> = stringPreferencesKey("dismissed_spotlight_at")

        val OFFLINE_VAULT: Preferences.Key<String> = stringPreferencesKey("offline_vault_entries")
    }

    val amoledModeFlow: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[Keys.AMOLED_MODE] ?: false
    }

    val onboardingDoneFlow: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[Keys.ONBOARDING_DONE] ?: false
    }

    val isProUserFlow: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[Keys.IS_PRO_USER] ?: false
    }

    val unlockedProIdsFlow: Flow<Set<Int>> = context.dataStore.data.map { prefs ->
        val raw = prefs[Keys.UNLOCKED_PRO_IDS] ?: ""
        // Blank means nothing has been unlocked yet; tokens that are not numbers are dropped, so
        // "3,x,7" yields {3, 7}.
        if (raw.isBlank()) emptySet() else raw.split(",").mapNotNull { it.toIntOrNull() }.toSet()
    }

    // Ordered newest first with at most ten ids, in the form that recordRecentlyViewed writes.
    val recentlyViewedIdsFlow: Flow<List<Int>> = context.dataStore.data.map { prefs ->
        val raw = prefs[Keys.RECENTLY_VIEWED] ?: ""
        if (raw.isBlank()) emptyList() else raw.split(",").mapNotNull { it.toIntOrNull() }
    }

    val appliedHistoryIdsFlow: Flow<List<Int>> = context.dataStore.data.map { prefs ->
        val raw = prefs[Keys.APPLIED_HISTORY] ?: ""
        if (raw.isBlank()) emptyList() else raw.split(",").mapNotNull { it.toIntOrNull() }
    }

    val collectorStatsFlow: Flow<CollectorStats> = context.dataStore.data.map { prefs ->
        CollectorStats(
            streakDays = prefs[Keys.STREAK_DAYS] ?: 0,
            battlesVoted = prefs[Keys.BATTLES_VOTED] ?: 0,
            wallpapersApplied = prefs[Keys.APPLIED_COUNT] ?: 0
        )
    }

    // Returns whatever stamp dismissSpotlight stored, without parsing it.
    val dismissedSpotlightFlow: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[Keys.DISMISSED_SPOTLIGHT] ?: ""
    }

    // Entries are separated by newlines, fields within an entry by "|"
    val offlineVaultFlow: Flow<List<OfflineVaultItem>> = context.dataStore.data.map { prefs ->
        val raw = prefs[Keys.OFFLINE_VAULT] ?: ""
        if (raw.isBlank()) emptyList() else {
            raw.split("\n").mapNotNull { piece ->
                val parts = piece.split("|")
                // A line like "12|Sunset|Nature|/files/a.jpg" becomes one item; a line that does
                // not split into exactly four parts, or whose id is not a number, is skipped
                // rather than failing the whole list.
                if (parts.size == 4) {
                    OfflineVaultItem(
                        id = parts[0].toIntOrNull() ?: return@mapNotNull null,
                        title = parts[1],
                        categoryName = parts[2],
                        filePath = parts[3]
                    )
                } else null
            }
        }
    }

    // Unlike the other flags this one defaults to true, so notifications stay on until they are
    // turned off.
    val dailyDropNotifFlow: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[Keys.DAILY_DROP_NOTIF] ?: true
    }

    val moodboardsFlow: Flow<Map<String, Set<Int>>> = context.dataStore.data.map { prefs ->
        val raw = prefs[Keys.MOODBOARDS_JSON] ?: ""
        val result = mutableMapOf<String, Set<Int>>()
        // "Cozy:1,2|Dark:" parses to Cozy={1,2} and Dark={}, because the empty id list splits to
        // [""], which toIntOrNull drops; if a name repeats, the later pair overwrites the earlier
        // one.
        if (raw.isNotBlank()) {
            raw.split("|").forEach {
                val pair = it.split(":")
                // Pairs with no colon or with more than one are ignored.
                if (pair.size == 2) {
                    result[pair[0]] = pair[1].split(",").mapNotNull { n -> n.toIntOrNull() }.toSet()
                }
            }
        }
        result
    }

    // With nothing stored, this gives a disabled changer with a 24-hour interval that targets
    // HOME_SCREEN.
    val autoChangerFlow: Flow<AutoChangerSettings> = context.dataStore.data.map { prefs ->
        AutoChangerSettings(
            enabled = prefs[Keys.AUTO_ENABLED] ?: false,
            intervalHours = prefs[Keys.AUTO_INTERVAL] ?: 24,
            target = prefs[Keys.AUTO_TARGET] ?: "HOME_SCREEN",
            onlyFavorites = prefs[Keys.AUTO_ONLY_FAVS] ?: false,
            dayNightMode = prefs[Keys.AUTO_DAY_NIGHT] ?: false
        )
    }

    // A stored blank id counts as absent and is replaced by a new random UUID, which is then
    // persisted so later calls return it.
    suspend fun getOrCreateDeviceId(): String = writeLock.withLock {
        val existing = context.dataStore.data.map { it[Keys.DEVICE_ID] }.first()
        if (!existing.isNullOrBlank()) return existing
        val created = UUID.randomUUID().toString()
        context.dataStore.edit { prefs -> prefs[Keys.DEVICE_ID] = created }
        return created
    }

    suspend fun setAmoledMode(enabled: Boolean) {
        context.dataStore.edit { prefs -> prefs[Keys.AMOLED_MODE] = enabled }
    }

    suspend fun setOnboardingDone() {
        context.dataStore.edit { prefs -> prefs[Keys.ONBOARDING_DONE] = true }
    }

    suspend fun setProUser(enabled: Boolean) {
        context.dataStore.edit { prefs -> prefs[Keys.IS_PRO_USER] = enabled }
    }

    suspend fun unlockProWallpaper(id: Int) {
        // Read, change and write all happen inside one edit, so unlocks made at the same time do
        // not overwrite each other; the set keeps one copy of a repeated id.
        context.dataStore.edit { prefs ->
            val raw = prefs[Keys.UNLOCKED_PRO_IDS] ?: ""
            val set = if (raw.isBlank()) mutableSetOf() else raw.split(",").mapNotNull { it.toIntOrNull() }.toMutableSet()
            set.add(id)
            prefs[Keys.UNLOCKED_PRO_IDS] = set.joinToString(",")
        }
    }

    suspend fun recordRecentlyViewed(id: Int) {
        context.dataStore.edit { prefs ->
            val raw = prefs[Keys.RECENTLY_VIEWED] ?: ""
            // Moves the id to the front: with "5,3,8", viewing 3 gives "3,5,8"; once the list
            // passes ten, the oldest id falls off.
            val list = if (raw.isBlank()) mutableListOf() else raw.split(",").mapNotNull { it.toIntOrNull() }.toMutableList()
            list.remove(id)
            list.add(0, id)
            prefs[Keys.RECENTLY_VIEWED] = list.take(10).joinToString(",")
        }
    }

    suspend fun recordAppliedWallpaper(id: Int) {
        context.dataStore.edit { prefs ->
            val raw = prefs[Keys.APPLIED_HISTORY] ?: ""
            // The same move-to-front logic as recordRecentlyViewed, but capped at six.
            val list = if (raw.isBlank()) mutableListOf() else raw.split(",").mapNotNull { it.toIntOrNull() }.toMutableList()
            list.remove(id)
            list.add(0, id)
            prefs[Keys.APPLIED_HISTORY] = list.take(6).joinToString(",")
            // The counter grows on every call, including re-applying the same wallpaper, so it can
            // exceed the length of the history.
            val count = prefs[Keys.APPLIED_COUNT] ?: 0
            prefs[Keys.APPLIED_COUNT] = count + 1
        }
    }

    suspend fun recordDailyVisit() {
        // Days are formatted in the device's default time zone, and "yesterday" is found by
        // subtracting 24 hours from now.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val currentDay = dateFormat.format(Date())
        val yesterday = dateFormat.format(Date(System.currentTimeMillis() - 86400000L))

        context.dataStore.edit { prefs ->
            val last = prefs[Keys.LAST_VISIT_DAY] ?: ""
            // A second visit on the same day changes nothing; returning from edit without setting
            // any value leaves the stored preferences as they were.
            if (last == currentDay) return@edit

            val streak = prefs[Keys.STREAK_DAYS] ?: 0
            // If the last visit was yesterday, a streak of 4 becomes 5; after any longer gap, or
            // on the first visit, the streak restarts at 1.
            val newStreak = if (last == yesterday) streak + 1 else 1

            prefs[Keys.STREAK_DAYS] = newStreak
            prefs[Keys.LAST_VISIT_DAY] = currentDay
        }
    }

    // Increments inside edit, so concurrent votes each add one.
    suspend fun incrementBattlesVoted() {
        context.dataStore.edit { prefs ->
            val count = prefs[Keys.BATTLES_VOTED] ?: 0
            prefs[Keys.BATTLES_VOTED] = count + 1
        }
    }

    suspend fun dismissSpotlight(stamp: String) {
        context.dataStore.edit { prefs ->
            prefs[Keys.DISMISSED_SPOTLIGHT] = stamp
        }
    }

    suspend fun saveOfflineVaultItem(item: OfflineVaultItem) {
        // Replaces the separator characters in title and category with spaces so the record still
        // splits into four fields; id and localPath are written unchanged.
        val cleanTitle = item.title.replace("|", " ").replace("\n", " ")
        val cleanCategory = item.categoryName.replace("|", " ").replace("\n", " ")
        val clean = item.copy(title = cleanTitle, categoryName = cleanCategory)

        context.dataStore.edit { prefs ->
            val raw = prefs[Keys.OFFLINE_VAULT] ?: ""
            val list = if (raw.isBlank()) mutableListOf<OfflineVaultItem>() else {
                // Only entries that parse are kept, so rewriting the key also drops any malformed
                // lines.
                raw.split("\n").mapNotNull { piece ->
                    val parts = piece.split("|")
                    if (parts.size == 4) {
                        OfflineVaultItem(
                            id = parts[0].toIntOrNull() ?: return@mapNotNull null,
                            title = parts[1],
                            categoryName = parts[2],
                            filePath = parts[3]
                        )
                    } else null
                }.toMutableList()
            }

            // Replaces any entry with the same id, and appending afterwards moves a re-saved item
            // to the end of the list.
            list.removeIf { it.id == clean.id }

            list.add(clean)

            prefs[Keys.OFFLINE_VAULT] = list.joinToString("\n") { i ->
                "${i.id}|${i.title}|${i.categoryName}|${i.filePath}"
            }
        }
    }

    suspend fun removeOfflineVaultItem(id: Int) {
        context.dataStore.edit { prefs ->
            val raw = prefs[Keys.OFFLINE_VAULT] ?: ""
            // An empty vault has nothing to remove, so nothing is written.
            if (raw.isBlank()) return@edit

            val list = raw.split("\n").mapNotNull { piece ->
                val parts = piece.split("|")
                if (parts.size == 4) {
                    OfflineVaultItem(
                        id = parts[0].toIntOrNull() ?: return@mapNotNull null,
                        title = parts[1],
                        categoryName = parts[2],
                        filePath = parts[3]
                    )
                } else null
            }.toMutableList()

            // An id that is not present leaves the list as it was, though the string is still
            // rewritten from the parsed entries.
            list.removeIf { it.id == id }

            prefs[Keys.OFFLINE_VAULT] = list.joinToString("\n") { i ->
                "${i.id}|${i.title}|${i.categoryName}|${i.filePath}"
            }
        }
    }

    suspend fun setDailyDropNotif(enabled: Boolean) {
        context.dataStore.edit { prefs -> prefs[Keys.DAILY_DROP_NOTIF] = enabled }
    }

    internal fun serializeBoards(map: Map<String, Set<Int>>): String {
        // Strips '|' and ':' from names so each pair parses back into exactly two parts; a board
        // with no ids serializes as "Name:".
        return map.entries.joinToString("|") { "${it.key.replace("|", "").replace(":", "")}:${it.value.joinToString(",")}" }
    }

    suspend fun createMoodboard(name: String) {
        // The name is trimmed and cleaned before the blank check, so a name made only of
        // separators or spaces is ignored.
        val clean = name.trim().replace("|", "").replace(":", "")
        if (clean.isBlank()) return
        // The read happens outside the edit, and the whole map is then written back from that
        // snapshot; the lock keeps other writers out in between.
        writeLock.withLock {
            val current = moodboardsFlow.first().toMutableMap()
            // An existing board keeps its ids, and no write is made.
            if (!current.containsKey(clean)) {
                current[clean] = emptySet()
                context.dataStore.edit { prefs -> prefs[Keys.MOODBOARDS_JSON] = serializeBoards(current) }
            }
        }
    }

    suspend fun toggleWallpaperInMoodboard(boardName: String, wallpaperId: Int): Unit = writeLock.withLock {
        val current = moodboardsFlow.first().toMutableMap()
        // An unknown board name creates that board with this one id; serializeBoards strips
        // separators from the name when it is saved.
        val set = (current[boardName] ?: emptySet()).toMutableSet()
        if (set.contains(wallpaperId)) set.remove(wallpaperId) else set.add(wallpaperId)
        current[boardName] = set
        context.dataStore.edit { prefs -> prefs[Keys.MOODBOARDS_JSON] = serializeBoards(current) }
    }

    suspend fun updateAutoChanger(settings: AutoChangerSettings) {
        // All five fields are written in one edit, so autoChangerFlow never emits a mix of old and
        // new settings.
        context.dataStore.edit { prefs ->
            prefs[Keys.AUTO_ENABLED] = settings.enabled
            prefs[Keys.AUTO_INTERVAL] = settings.intervalHours
            prefs[Keys.AUTO_TARGET] = settings.target
            prefs[Keys.AUTO_ONLY_FAVS] = settings.onlyFavorites
            prefs[Keys.AUTO_DAY_NIGHT] = settings.dayNightMode
        }
    }
}
