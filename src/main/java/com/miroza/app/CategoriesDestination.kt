/*
 * Wraps the categories screen as a navigation destination: it reads the category list from the
 * shared home state and turns a tap into a view-model call followed by a route change.
 */
package com.miroza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.miroza.app.data.model.Category
import com.miroza.app.ui.HomeUiState
import com.miroza.app.ui.MainViewModel
import com.miroza.app.ui.screens.CategoriesScreen

// Content of the categories route: opening a category loads its feed and shows the detail route.
internal class CategoriesDestination(
    private val vm: MainViewModel,
    private val navController: NavHostController,
    private val homeState: State<HomeUiState>
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val categories = homeState.value.categories
        // Remembered with vm and navController as keys, so CategoriesScreen gets the same lambda
        // across recompositions unless either object changes.
        val onCategoryClick = remember<(Category) -> Unit>(vm, navController) {
            { cat: Category ->
                vm.openCategory(cat.slug, cat.name)
                // openCategory runs before navigate, so the view model has the slug and name
                // before the detail route is shown.
                navController.navigate("category_detail")
            }
        }
        CategoriesScreen(categories, onCategoryClick)
    }
}
