/*
 * Holds the screen state of the app's main UI as read-only StateFlows and fills them from the
 * repository (`repo`) and the device prefs (`prefs`). Each public action launches its own
 * coroutine in `viewModelScope`, writes the result into the matching flow, and reports one-shot
 * outcomes through callbacks. Pref-backed values are exposed as shared StateFlows. A heart toggle
 * is applied at once to every in-memory list, then overwritten by the server result, or rolled
 * back if the call fails. Search runs through a single cancellable, debounced job.
 */
package com.miroza.app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.miroza.app.MiroZaApp
import com.miroza.app.data.local.AutoChangerSettings
import com.miroza.app.data.local.CollectorStats
import com.miroza.app.data.local.OfflineVaultItem
import com.miroza.app.data.model.AppVersionInfo
import com.miroza.app.data.model.Collection
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.util.ColorGrade
import com.miroza.app.util.WallpaperActions
import com.miroza.app.worker.AutoWallpaperWorker
import com.miroza.app.worker.DailyDropWorker
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val app = application as MiroZaApp
    /**
     * Internal rather than private, so code in the same module can call the repository directly.
     */
    internal val repo = app.repository
    private val prefs = app.prefs

    private val _homeState = MutableStateFlow(HomeUiState())
    val homeState: StateFlow<HomeUiState> = _homeState.asStateFlow()

    private val _categoryFeed = MutableStateFlow(CategoryFeedState())
    val categoryFeed: StateFlow<CategoryFeedState> = _categoryFeed.asStateFlow()

    private val _searchState = MutableStateFlow(SearchUiState())
    val searchState: StateFlow<SearchUiState> = _searchState.asStateFlow()

    private val _favoritesState = MutableStateFlow(FavoritesUiState())
    val favoritesState: StateFlow<FavoritesUiState> = _favoritesState.asStateFlow()

    private val _selectedWallpaper = MutableStateFlow<Wallpaper?>(null)
    val selectedWallpaper: StateFlow<Wallpaper?> = _selectedWallpaper.asStateFlow()

    private val _similarWallpapers = MutableStateFlow<List<Wallpaper>>(emptyList())
    val similarWallpapers: StateFlow<List<Wallpaper>> = _similarWallpapers.asStateFlow()

    private val _swipeDeck = MutableStateFlow<List<Wallpaper>>(emptyList())
    val swipeDeck: StateFlow<List<Wallpaper>> = _swipeDeck.asStateFlow()
    /**
     * Stack of cards already swiped off the deck, used by `undoLastSwipe`; the last swiped card
     * sits at the end. It is a plain deque rather than a flow because the UI never observes it.
     */
    private val swipeHistory = ArrayDeque<Wallpaper>()

    private val _battleContenders = MutableStateFlow<List<Wallpaper>>(emptyList())
    val battleContenders: StateFlow<List<Wallpaper>> = _battleContenders.asStateFlow()
    /**
     * Starts at 1 and goes up by one on each successful vote; `loadBattle` does not touch it.
     */
    private val _battleRound = MutableStateFlow(1)
    val battleRound: StateFlow<Int> = _battleRound.asStateFlow()

    private val _availableUpdate = MutableStateFlow<AppVersionInfo?>(null)
    val availableUpdate: StateFlow<AppVersionInfo?> = _availableUpdate.asStateFlow()

    /**
     * The pending debounced search. It is replaced on each trigger, and the old one is cancelled
     * first.
     */
    private var searchJob: Job? = null

    // --- Device prefs ---
    val amoledMode = prefs.amoledModeFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), true)
    /**
     * Each pref flow is shared while subscribed, plus 5000 ms after the last subscriber leaves, so
     * a short resubscribe such as a configuration change does not restart the upstream. The value
     * given here is what collectors see until the stored value arrives.
     */
    val onboardingDone = prefs.onboardingDoneFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), true)
    val isProUser = prefs.isProUserFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)
    val unlockedProIds = prefs.unlockedProIdsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())
    val recentlyViewedIds = prefs.recentlyViewedIdsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val appliedHistoryIds = prefs.appliedHistoryIdsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val collectorStats = prefs.collectorStatsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), CollectorStats())
    val offlineVault = prefs.offlineVaultFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val dismissedSpotlight = prefs.dismissedSpotlightFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")
    val dailyDropNotif = prefs.dailyDropNotifFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)
    val moodboards = prefs.moodboardsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())
    val autoChanger = prefs.autoChangerFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), AutoChangerSettings())

    /**
     * Each call below launches its own coroutine, so these loads run at the same time and may
     * finish in any order.
     */
    init {
        // Record today's visit
        viewModelScope.launch { prefs.recordDailyVisit() }
        loadHome()
        loadFavorites()
        loadSwipeDeck()
        loadBattle()
        checkForUpdate()
    }

    /**
     * The pref is written before the worker schedule is synced, in one coroutine, so the schedule
     * always follows the stored value.
     */
    fun setDailyDropNotif(enabled: Boolean) {
        viewModelScope.launch {
            prefs.setDailyDropNotif(enabled)
            DailyDropWorker.syncSchedule(app, enabled)
        }
    }

    fun createMoodboard(name: String) {
        viewModelScope.launch { prefs.createMoodboard(name) }
    }

    fun toggleInMoodboard(boardName: String, wallpaperId: Int) {
        viewModelScope.launch { prefs.toggleWallpaperInMoodboard(boardName, wallpaperId) }
    }

    fun unlockProWallpaper(id: Int) {
        viewModelScope.launch { prefs.unlockProWallpaper(id) }
    }

    fun activateProTier() {
        viewModelScope.launch { prefs.setProUser(true) }
    }

    fun completeOnboarding() {
        viewModelScope.launch { prefs.setOnboardingDone() }
    }

    fun dismissSpotlight(stamp: String) {
        viewModelScope.launch { prefs.dismissSpotlight(stamp) }
    }

    /**
     * The file is written first, and the vault entry is stored only when that write succeeds,
     * keyed by the wallpaper id with the file's absolute path. On failure nothing is stored and
     * `onDone(false)` is called.
     */
    fun saveToOfflineVault(wallpaper: Wallpaper, colorGrade: ColorGrade = ColorGrade(), onDone: (Boolean) -> Unit) {
        viewModelScope.launch {
            val res = WallpaperActions.saveToOfflineVault(app, wallpaper, colorGrade)
            if (res.isSuccess) {
                val file = res.getOrThrow()
                val item = OfflineVaultItem(
                    id = wallpaper.id,
                    title = wallpaper.title,
                    categoryName = wallpaper.categoryName,
                    filePath = file.absolutePath
                )
                prefs.saveOfflineVaultItem(item)
                onDone(true)
            } else onDone(false)
        }
    }

    fun removeFromOfflineVault(item: OfflineVaultItem) {
        // Any error from deleting the file is swallowed, so the pref entry is removed even if the
        // file could not be deleted.
        viewModelScope.launch { runCatching { File(item.filePath).delete() }; prefs.removeOfflineVaultItem(item.id) }
    }

    /**
     * On success `_availableUpdate` is set, either to the info or to null when the code is too
     * low. For example, versionCode 9 gives the info and 8 gives null. On failure the flow is left
     * unchanged and only the callback receives null.
     */
    fun checkForUpdate(onResult: ((AppVersionInfo?) -> Unit)? = null) {
        viewModelScope.launch {
            runCatching { repo.getAppVersion() }.onSuccess { info ->
                // Version codes up to 8 are not offered as updates
                val available = info.takeIf { it.versionCode > 8 }
                _availableUpdate.value = available
                onResult?.invoke(available)
            }.onFailure { onResult?.invoke(null) }
        }
    }

    fun loadBattle() {
        // A failed fetch leaves the previous contenders in place, with no error state.
        viewModelScope.launch { runCatching { repo.getBattle() }.onSuccess { _battleContenders.value = it } }
    }

    /**
     * On success the vote counter in prefs, the round number and the contenders all advance, the
     * contenders being replaced by the pair the server returns. On failure none of these change
     * and `onVoted` is not called.
     */
    fun voteBattle(winner: Wallpaper, loser: Wallpaper, onVoted: (winnerBattleWins: Int) -> Unit) {
        viewModelScope.launch {
            runCatching { repo.voteBattle(winner.id, loser.id) }.onSuccess { result ->
                prefs.incrementBattlesVoted()
                _battleRound.update { it + 1 }
                _battleContenders.value = result.nextContenders
                onVoted(result.winnerBattleWins)
            }
        }
    }

    fun recordApplied(id: Int) {
        viewModelScope.launch { prefs.recordAppliedWallpaper(id) }
    }

    /**
     * Clearing the history together with replacing the deck keeps undo from bringing back cards
     * from an earlier deck.
     */
    fun loadSwipeDeck() {
        viewModelScope.launch {
            runCatching { repo.getSwipeDeck() }
                .onSuccess { items -> swipeHistory.clear(); _swipeDeck.value = items }
        }
    }

    /**
     * Does nothing on an empty deck.
     */
    fun onSwipeCard(liked: Boolean) {
        val current = _swipeDeck.value.firstOrNull() ?: return
        swipeHistory.addLast(current)
        _swipeDeck.update { it.drop(1) }
        // A like only ever hearts, so liking an already hearted card does not unheart it. Undo
        // does not reverse the heart.
        if (liked && !current.isHearted) toggleHeart(current)
    }

    /**
     * Restores the most recently swiped card to the front. For example, deck [A,B,C], then swipe A
     * and B, gives history [A,B] and deck [C]; one undo gives deck [B,C].
     */
    fun undoLastSwipe() {
        if (swipeHistory.isEmpty()) return
        val prev = swipeHistory.removeLast()
        _swipeDeck.update { listOf(prev) + it }
    }

    /**
     * Only a failure of `getHome` counts as an error. A failed `getForYou` just yields an empty
     * "for you" row. On success the whole state is replaced, which drops any earlier error. On
     * failure the old content is kept and only the loading flag and the message change.
     */
    fun loadHome() {
        viewModelScope.launch {
            _homeState.update { it.copy(isLoading = true, error = null) }
            runCatching { repo.getHome() }
                .onSuccess { data ->
                    val forYou = runCatching { repo.getForYou() }.getOrElse { emptyList() }
                    _homeState.value = HomeUiState(
                        isLoading = false,
                        announcement = data.announcement,
                        spotlightPopup = data.spotlightPopup,
                        wallpaperOfTheDay = data.wallpaperOfTheDay,
                        featured = data.featured,
                        forYou = forYou,
                        trending = data.trending,
                        latest = data.latest,
                        categories = data.categories,
                        collections = data.collections
                    )
                }
                .onFailure { error ->
                    _homeState.update { it.copy(isLoading = false, error = error.message ?: "Could not connect to MiroZa server") }
                }
        }
    }

    /**
     * The feed is reset straight away, with items emptied and loading on, before the request is
     * made, so the previous category's items are not shown under the new title. A response is
     * dropped once another category, sort or collection has been opened after it was asked for.
     */
    fun openCategory(slug: String, title: String, sort: String = "featured") {
        viewModelScope.launch {
            _categoryFeed.value = CategoryFeedState(slug = slug, title = title, sort = sort, isCollection = false, isLoading = true)
            runCatching { repo.getWallpapers(category = slug, sort = sort, limit = 50) }
                .onSuccess { result -> _categoryFeed.update { if (it.isCollection || it.slug != slug || it.sort != sort) it else it.copy(isLoading = false, items = result.items) } }
                .onFailure { error -> _categoryFeed.update { if (it.isCollection || it.slug != slug || it.sort != sort) it else it.copy(isLoading = false, error = error.message) } }
        }
    }

    /**
     * Collections use the same feed state but are marked `isCollection`, with the sort fixed to
     * "featured", so `changeCategorySort` ignores them.
     */
    fun openCollection(collection: Collection) {
        viewModelScope.launch {
            _categoryFeed.value = CategoryFeedState(slug = collection.slug, title = collection.name, sort = "featured", isCollection = true, isLoading = true)
            runCatching { repo.getCollectionDetail(collection.slug) }
                .onSuccess { result -> _categoryFeed.update { if (!it.isCollection || it.slug != collection.slug) it else it.copy(isLoading = false, items = result.items) } }
                .onFailure { error -> _categoryFeed.update { if (!it.isCollection || it.slug != collection.slug) it else it.copy(isLoading = false, error = error.message) } }
        }
    }

    /**
     * Re-sorting reopens the current category with the new sort. It does nothing for collections
     * or when no category has been opened yet (blank slug).
     */
    fun changeCategorySort(sort: String) {
        val current = _categoryFeed.value
        val slug = current.slug
        if (slug.isNotBlank() && !current.isCollection) {
            openCategory(slug, current.title, sort)
        }
    }

    fun updateSearchQuery(query: String) {
        _searchState.update { it.copy(query = query) }
        triggerSearch()
    }

    fun selectColorFilter(color: String) {
        _searchState.update { it.copy(selectedColor = color) }
        triggerSearch()
    }

    /**
     * Each call cancels the pending search first. If the query is blank and the colour is
     * "all", the results are cleared at once with no request. Otherwise the request starts after a
     * 220 ms delay. Any new trigger during that delay cancels this job, so the `state` snapshot
     * taken here is the latest one whenever the request runs.
     */
    private fun triggerSearch() {
        searchJob?.cancel()
        val state = _searchState.value
        if (state.query.isBlank() && state.selectedColor == "all") {
            _searchState.update { it.copy(isLoading = false, items = emptyList(), error = null) }
            return
        }
        searchJob = viewModelScope.launch {
            // Debounce typing
            delay(220)
            _searchState.update { it.copy(isLoading = true, error = null) }
            // A query that trims to blank is sent as null, and the colour "all" is sent as null,
            // so either filter can be used alone.
            val query = state.query.trim().ifBlank { null }
            val color = if (state.selectedColor == "all") null else state.selectedColor
            runCatching { repo.getWallpapers(sort = "hearts", query = query, color = color, limit = 40) }
                .onSuccess { result -> _searchState.update { it.copy(isLoading = false, items = result.items) } }
                .onFailure { error -> _searchState.update { it.copy(isLoading = false, error = error.message) } }
        }
    }

    /**
     * On success the state is rebuilt from scratch, clearing any previous error.
     */
    fun loadFavorites() {
        viewModelScope.launch {
            _favoritesState.update { it.copy(isLoading = true, error = null) }
            runCatching { repo.getFavorites() }
                .onSuccess { result -> _favoritesState.value = FavoritesUiState(isLoading = false, items = result.items) }
                .onFailure { error -> _favoritesState.update { it.copy(isLoading = false, error = error.message) } }
        }
    }

    /**
     * The passed object is shown at once, and any old similar list is cleared. Both fetches run
     * one after the other, and each result is applied only if the same id is still selected, so a
     * late response cannot overwrite a wallpaper the user has since opened.
     */
    fun openWallpaper(wallpaper: Wallpaper) {
        _selectedWallpaper.value = wallpaper
        _similarWallpapers.value = emptyList()
        viewModelScope.launch {
            prefs.recordRecentlyViewed(wallpaper.id)
            runCatching { repo.getWallpaper(wallpaper.id) }.onSuccess { fresh ->
                if (_selectedWallpaper.value?.id == fresh.id) _selectedWallpaper.value = fresh
            }
            runCatching { repo.getSimilarWallpapers(wallpaper.id) }.onSuccess { similar ->
                if (_selectedWallpaper.value?.id == wallpaper.id) _similarWallpapers.value = similar
            }
        }
    }

    /**
     * Steps through home featured, trending and latest followed by the category feed, with
     * duplicate ids removed (the first occurrence is kept). It does nothing if nothing is
     * selected, the pool has one item or fewer, or the selection is not in the pool.
     */
    fun stepSelectedWallpaper(delta: Int) {
        val current = _selectedWallpaper.value ?: return
        val pool = (_homeState.value.featured + _homeState.value.trending + _homeState.value.latest + _categoryFeed.value.items)
            .distinctBy { it.id }
        if (pool.size <= 1) return
        val idx = pool.indexOfFirst { it.id == current.id }
        if (idx == -1) return
        // Wraps around at both ends. For example, with pool size 5: idx 4 and delta 1 gives
        // (4+1+5)%5 = 0, and idx 0 and delta -1 gives (0-1+5)%5 = 4.
        val nextIdx = (idx + delta + pool.size) % pool.size
        openWallpaper(pool[nextIdx])
    }

    /**
     * `onLoaded` runs right after the selection is set, before the detail and similar fetches in
     * `openWallpaper` have finished. On failure it is never called.
     */
    fun openRandomWallpaper(onLoaded: () -> Unit) {
        viewModelScope.launch {
            runCatching { repo.getRandomWallpaper() }.onSuccess { wallpaper ->
                openWallpaper(wallpaper)
                onLoaded()
            }
        }
    }

    /**
     * Optimistic update: the flipped state is applied everywhere before the request. The count is
     * kept from going below zero; for example, unhearting at 0 gives -1, which is clamped to 0.
     * The server's result then replaces it and favorites are reloaded. On failure the values from
     * the passed object are restored.
     */
    fun toggleHeart(wallpaper: Wallpaper) {
        val optimisticHearted = !wallpaper.isHearted
        val optimisticCount = (wallpaper.heartsCount + if (optimisticHearted) 1 else -1).coerceAtLeast(0)
        applyHeartUpdate(wallpaper.id, optimisticHearted, optimisticCount)
        viewModelScope.launch {
            runCatching { repo.toggleHeart(wallpaper.id) }
                .onSuccess { result ->
                    applyHeartUpdate(result.id, result.isHearted, result.heartsCount)
                    loadFavorites()
                }
                .onFailure { applyHeartUpdate(wallpaper.id, wallpaper.isHearted, wallpaper.heartsCount) }
        }
    }

    fun recordDownload(id: Int) {
        viewModelScope.launch { repo.recordDownload(id) }
    }

    /**
     * The callback receives only success or failure, not the error.
     */
    fun reportWallpaper(id: Int, reason: String, onDone: (Boolean) -> Unit) {
        viewModelScope.launch {
            runCatching { repo.reportWallpaper(id, reason) }
                .onSuccess { onDone(true) }
                .onFailure { onDone(false) }
        }
    }

    fun setAmoledMode(enabled: Boolean) {
        viewModelScope.launch { prefs.setAmoledMode(enabled) }
    }

    /**
     * The settings are persisted first, then the worker schedule is synced to the same settings.
     */
    fun updateAutoChanger(settings: AutoChangerSettings) {
        viewModelScope.launch {
            prefs.updateAutoChanger(settings)
            AutoWallpaperWorker.syncSchedule(app, settings)
        }
    }

    /**
     * Returns a new list in which only entries with the matching id are replaced by patched
     * copies; every other entry is kept as is.
     */
    private fun patchHearts(list: List<Wallpaper>, id: Int, heartsCount: Int, isHearted: Boolean): List<Wallpaper> =
        list.map { if (it.id == id) it.copy(heartsCount = heartsCount, isHearted = isHearted) else it }

    /**
     * Writes the same heart state into every flow shown here that can hold the wallpaper, so all
     * screens agree. These are the wallpaper of the day, the three home rows, the category feed,
     * search, similar, favorites and the selected wallpaper.
     */
    private fun applyHeartUpdate(id: Int, isHearted: Boolean, heartsCount: Int) {
        _homeState.update { state ->
            val wotd = state.wallpaperOfTheDay
            val nextWotd = if (wotd?.id == id) wotd.copy(heartsCount = heartsCount, isHearted = isHearted) else wotd
            state.copy(
                wallpaperOfTheDay = nextWotd,
                featured = patchHearts(state.featured, id, heartsCount, isHearted),
                trending = patchHearts(state.trending, id, heartsCount, isHearted),
                latest = patchHearts(state.latest, id, heartsCount, isHearted)
            )
        }
        _categoryFeed.update { state -> state.copy(items = patchHearts(state.items, id, heartsCount, isHearted)) }
        _searchState.update { state -> state.copy(items = patchHearts(state.items, id, heartsCount, isHearted)) }
        _similarWallpapers.update { patchHearts(it, id, heartsCount, isHearted) }
        _favoritesState.update { state ->
            val updated = patchHearts(state.items, id, heartsCount, isHearted).filterNot { !isHearted && it.id == id }
            state.copy(items = updated)
        }
        _selectedWallpaper.update { selected ->
            if (selected?.id == id) selected.copy(heartsCount = heartsCount, isHearted = isHearted) else selected
        }
    }
}
