/*
 * Binds the category detail screen to the view model. It passes the current feed state down and
 * hands back four callbacks: back, sort change, opening a wallpaper and toggling a heart. Each
 * callback is remembered with only the objects it captures as keys.
 */
package com.miroza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.CategoryFeedState
import com.miroza.app.ui.MainViewModel
import com.miroza.app.ui.screens.CategoryDetailScreen

// Content of the category detail route.
internal class CategoryDetailDestination(
    private val navController: NavHostController,
    private val vm: MainViewModel,
    private val categoryFeed: State<CategoryFeedState>
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Reading categoryFeed.value here subscribes this composable, so each new feed state
        // recomposes the screen.
        val feed = categoryFeed.value
        // The lambda is typed as () -> Unit, so the Boolean from popBackStack is discarded.
        val onBack = remember<() -> Unit>(navController) {
            { navController.popBackStack() }
        }
        val onSort = remember<(String) -> Unit>(vm) {
            { sort: String -> vm.changeCategorySort(sort) }
        }
        val onWallpaperClick = remember<(Wallpaper) -> Unit>(vm, navController) {
            { wp: Wallpaper ->
                vm.openWallpaper(wp)
                // openWallpaper is called first, so the selection is set before the "detail" route
                // is shown.
                navController.navigate("detail")
            }
        }
        // Keyed on vm alone because this callback does not navigate.
        val onHeartClick = remember<(Wallpaper) -> Unit>(vm) {
            { wp: Wallpaper -> vm.toggleHeart(wp) }
        }
        CategoryDetailScreen(
            feed,
            onBack,
            onSort,
            onWallpaperClick,
            onHeartClick
        )
    }
}
