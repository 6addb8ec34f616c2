/*
 * Builds the favorites destination from State holders given at construction, reading their values
 * during composition so the screen follows any change to them. It turns the id-only recent and
 * applied histories into wallpaper objects already loaded on other screens, then passes everything
 * to FavoritesScreen with callbacks that forward to MainViewModel.
 */
package com.miroza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.miroza.app.data.local.AutoChangerSettings
import com.miroza.app.data.local.CollectorStats
import com.miroza.app.data.local.OfflineVaultItem
import com.miroza.app.ui.FavoritesUiState
import com.miroza.app.ui.HomeUiState
import com.miroza.app.ui.MainViewModel
import com.miroza.app.ui.screens.FavoritesScreen

/**
 * Keeps the State holders rather than their values, so each composition reads whatever is current.
 */
class MiroZaRootFavoritesContent(
    private val vm: MainViewModel,
    private val navController: NavHostController,
    private val homeState: State<HomeUiState>,
    private val favoritesState: State<FavoritesUiState>,
    private val recentIds: State<List<Int>>,
    private val appliedIds: State<List<Int>>,
    private val collectorStats: State<CollectorStats>,
    private val offlineVault: State<List<OfflineVaultItem>>,
    private val moodboards: State<Map<String, Set<Int>>>,
    private val amoled: State<Boolean>,
    private val dailyDropNotif: State<Boolean>,
    private val autoChanger: State<AutoChangerSettings>,
) {
    /**
     * Shaped as an AnimatedContentScope extension taking a NavBackStackEntry, the form of a
     * navigation content lambda; backStackEntry itself is not read.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Every wallpaper currently loaded anywhere, keyed by id, to resolve the id-only history lists
        val allLoaded =
            (homeState.value.featured + homeState.value.trending + homeState.value.latest + favoritesState.value.items)
                .associateBy { it.id }
        // Ids with no loaded wallpaper are dropped and the order of recentIds is kept: ids [5, 9,
        // 2] with only 5 and 2 loaded give wallpapers 5 then 2. On an id found in several lists,
        // associateBy keeps the last, so the favorites copy wins.
        val recentlyViewed = recentIds.value.mapNotNull { allLoaded[it] }
        // Same lookup for applied history; both lists are rebuilt on every recomposition.
        val appliedHistory = appliedIds.value.mapNotNull { allLoaded[it] }
        // onOpen sets the wallpaper in the view model first and only then navigates to "detail";
        // onRemove toggles the heart instead of calling a remove method.
        FavoritesScreen(
            state = favoritesState.value, collectorStats = collectorStats.value, offlineVault = offlineVault.value,
            appliedHistory = appliedHistory, recentlyViewed = recentlyViewed, moodboards = moodboards.value,
            amoledMode = amoled.value, dailyDropNotif = dailyDropNotif.value, autoChanger = autoChanger.value,
            onToggleAmoled = { vm.setAmoledMode(it) }, onToggleDailyDrop = { vm.setDailyDropNotif(it) },
            onCreateMoodboard = { vm.createMoodboard(it) },
            onUpdateAutoChanger = { vm.updateAutoChanger(it) }, onAppliedRecorded = { vm.recordApplied(it) },
            onRemoveVaultItem = { vm.removeFromOfflineVault(it) },
            onCheckUpdate = { vm.checkForUpdate(it) },
            onWallpaperClick = { vm.openWallpaper(it); navController.navigate("detail") },
            onHeartClick = { vm.toggleHeart(it) },
        )
    }
}
