/*
 * Connects the detail screen to MainViewModel and navigation by reading the current values of the
 * passed State holders, deriving per-wallpaper flags, and handing the screen callbacks that
 * forward user actions to the view model or the NavHostController.
 */
package com.miroza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.miroza.app.data.local.OfflineVaultItem
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.MainViewModel
import com.miroza.app.ui.screens.WallpaperDetailScreen

/**
 * Composable route for the wallpaper detail screen.
 * Renders nothing while no wallpaper is selected.
 */
@Composable
fun AnimatedContentScope.WallpaperDetailRoute(
    vm: MainViewModel,
    navController: NavHostController,
    selectedWallpaper: State<Wallpaper?>,
    similarWallpapers: State<List<Wallpaper>>,
    moodboards: State<Map<String, Set<Int>>>,
    isProUser: State<Boolean>,
    unlockedProIds: State<Set<Int>>,
    offlineVault: State<List<OfflineVaultItem>>
) {
    // Reading selectedWallpaper.value subscribes this composable to selection changes, and a null
    // selection returns before the screen is built.
    val wp = selectedWallpaper.value ?: return

    // Callbacks that capture wp are remembered with wp as a key, so stepping to another wallpaper
    // creates fresh lambdas instead of acting on the old id; isProUser is true for a pro user or
    // when this id is in unlockedProIds.
    WallpaperDetailScreen(
        wallpaper = wp,
        similarWallpapers = similarWallpapers.value,
        moodboards = moodboards.value,
        isProUser = isProUser.value || unlockedProIds.value.contains(wp.id),
        onUnlockWallpaper = remember(vm, wp) { { vm.unlockProWallpaper(wp.id) } },
        onActivateProTier = remember(vm) { { vm.activateProTier() } },
        onToggleMoodboard = remember(vm) { { name, id -> vm.toggleInMoodboard(name, id) } },
        onBack = remember(navController) { { navController.popBackStack() } },
        onStepDetail = remember(vm) { { delta -> vm.stepSelectedWallpaper(delta) } },
        onLike = remember(vm, wp) { { vm.toggleHeart(wp) } },
        onDownload = remember(vm, wp) { { vm.recordDownload(wp.id) } },
        onApply = remember(vm, wp) { { vm.recordApplied(wp.id) } },
        isInOfflineVault = offlineVault.value.any { it.id == wp.id },
        onSaveToVault = remember(vm, wp) { { grade, cb -> vm.saveToOfflineVault(wp, grade, cb) } },
        onSimilarSelect = remember(vm) { { sim -> vm.openWallpaper(sim) } },
        onTagClick = remember(vm, navController) { {
            // The query is set before navigating, so the search screen opens with the tag already
            // in place.
            tag ->
            vm.updateSearchQuery(tag)
            navController.navigate("search") {
                // Pops everything above home while saving the popped entries' state, and
                // launchSingleTop stops a duplicate search entry from being stacked.
                popUpTo("home") { saveState = true }
                launchSingleTop = true
            }
        } },
        onReport = remember(vm, wp) { { reason, cb -> vm.reportWallpaper(wp.id, reason, cb) } }
    )
}
