/*
 * Binds the search screen to the view model. It reads the search state and wires query edits,
 * colour filters, opening a wallpaper and saving one back to view-model calls. Opening a wallpaper
 * also moves to the "detail" route.
 */
package com.miroza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.MainViewModel
import com.miroza.app.ui.SearchUiState
import com.miroza.app.ui.screens.SearchScreen

// Content of the search route.
internal class SearchDestination(
    private val vm: MainViewModel,
    private val navController: NavHostController,
    private val searchState: State<SearchUiState>
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Reading searchState.value inside the composable makes each state change recompose this
        // destination.
        val state = searchState.value
        val onQueryChange = remember<(String) -> Unit>(vm) {
            { query: String -> vm.updateSearchQuery(query) }
        }
        // The colour arrives as a plain String and goes to selectColorFilter unchanged.
        val onFilter = remember<(String) -> Unit>(vm) {
            { color: String -> vm.selectColorFilter(color) }
        }
        val onWallpaperClick = remember<(Wallpaper) -> Unit>(vm, navController) {
            { wp: Wallpaper ->
                vm.openWallpaper(wp)
                navController.navigate("detail")
            }
        }
        // Saving calls toggleHeart, the same call the category detail route uses for its heart
        // button.
        val onSave = remember<(Wallpaper) -> Unit>(vm) {
            { wp: Wallpaper -> vm.toggleHeart(wp) }
        }
        // Arguments are positional, so their order must match SearchScreen's parameters.
        SearchScreen(
            state,
            onQueryChange,
            onFilter,
            onWallpaperClick,
            onSave
        )
    }
}
