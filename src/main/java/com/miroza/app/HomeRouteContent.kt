/*
 * Shows the home destination by reading three Compose State holders and handing HomeScreen a set
 * of remembered callbacks. Most callbacks first tell MainViewModel what was picked and then
 * navigate to a route. Swipe and categories use tab-style navigation instead, which saves and
 * restores destination state.
 */
package com.miroza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.miroza.app.data.model.AppVersionInfo
import com.miroza.app.data.model.Category
import com.miroza.app.data.model.Collection
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.HomeUiState
import com.miroza.app.ui.MainViewModel
import com.miroza.app.ui.screens.HomeScreen

/**
 * Content of the "home" destination: wires the home screen's callbacks
 * to the view model and the navigation controller.
 */
internal class HomeRouteContent(
    private val vm: MainViewModel,
    private val homeState: State<HomeUiState>,
    private val navController: NavHostController,
    private val availableUpdate: State<AppVersionInfo?>,
    private val dismissedSpotlight: State<String?>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val state = homeState.value
        val availableUpdate = availableUpdate.value
        val dismissedSpotlight = dismissedSpotlight.value
        // Keyed on vm, remember keeps one lambda instance across recompositions, so HomeScreen
        // gets stable callbacks. A different vm yields a new lambda.
        val onDismissSpotlight = remember(vm) { { id: String -> vm.dismissSpotlight(id) } }
        // Reads homeState.value when clicked, not the snapshot taken above, so the lookup sees the
        // collections current at that moment. A slug with no matching collection does nothing and
        // does not navigate.
        val onCollectionSlug = remember(homeState, vm, navController) {
            { slug: String ->
                val match = homeState.value.collections.find { it.slug == slug }
                if (match != null) {
                    // The view model is told about the collection before navigating, the same
                    // order the other category_detail callbacks use.
                    vm.openCollection(match); navController.navigate("category_detail")
                }
            }
        }
        val onLoadHome = remember(vm) { { vm.loadHome() } }
        val onRandomWallpaper = remember(vm, navController) {
            { vm.openRandomWallpaper { navController.navigate("detail") } }
        }
        val onCreatorClick = remember(navController) { { navController.navigate("creator") } }
        val onSwipeClick = remember(navController) {
            {
                // popUpTo("home") with saveState pops back to home and saves the state of what was
                // popped. launchSingleTop stops a second swipe entry from stacking, and
                // restoreState brings back swipe's saved state.
                navController.navigate("swipe") {
                    popUpTo("home") { saveState = true }
                    launchSingleTop = true; restoreState = true
                }
            }
        }
        val onBattleClick = remember(vm, navController) {
            { vm.loadBattle(); navController.navigate("battle") }
        }
        val onWallpaperClick = remember(vm, navController) {
            { wp: Wallpaper -> vm.openWallpaper(wp); navController.navigate("detail") }
        }
        val onHeartClick = remember(vm) { { wp: Wallpaper -> vm.toggleHeart(wp) } }
        val onCategoryClick = remember(vm, navController) {
            { cat: Category -> vm.openCategory(cat.slug, cat.name); navController.navigate("category_detail") }
        }
        val onCollectionClick = remember(vm, navController) {
            { col: Collection -> vm.openCollection(col); navController.navigate("category_detail") }
        }
        val onCategoriesClick = remember(navController) {
            {
                // Uses the same options as swipe, so switching between swipe and categories keeps
                // each one's saved state.
                navController.navigate("categories") {
                    popUpTo("home") { saveState = true }
                    launchSingleTop = true; restoreState = true
                }
            }
        }
        HomeScreen(
            state = state,
            availableUpdate = availableUpdate,
            dismissedSpotlight = dismissedSpotlight,
            onDismissSpotlight = onDismissSpotlight,
            onCollectionSlug = onCollectionSlug,
            onLoadHome = onLoadHome,
            onRandomWallpaper = onRandomWallpaper,
            onCreatorClick = onCreatorClick,
            onSwipeClick = onSwipeClick,
            onBattleClick = onBattleClick,
            onWallpaperClick = onWallpaperClick,
            onHeartClick = onHeartClick,
            onCategoryClick = onCategoryClick,
            onCollectionClick = onCollectionClick,
            onCategoriesClick = onCategoriesClick,
        )
    }
}
