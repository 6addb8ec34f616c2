/*
 * Binds the swipe deck screen to MainViewModel, passing down the current deck list and forwarding
 * swipe, undo and reload gestures to the view model.
 */
package com.miroza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.MainViewModel
import com.miroza.app.ui.screens.SwipeDeckScreen

/**
 * Composable route for the swipe deck.
 */
@Composable
fun AnimatedContentScope.SwipeDeckRoute(
    vm: MainViewModel,
    navController: NavHostController,
    swipeDeck: State<List<Wallpaper>>
) {
    SwipeDeckScreen(
        wallpapers = swipeDeck.value,
        onSwipe = remember(vm) { { liked -> vm.onSwipeCard(liked) } },
        onUndo = remember(vm) { { vm.undoLastSwipe() } },
        onReload = remember(vm) { { vm.loadSwipeDeck() } },
        onLike = remember(vm, navController) { { wp ->
            vm.openWallpaper(wp)
            // openWallpaper runs before navigating, so the view model is updated before the detail
            // destination appears.
            navController.navigate("detail")
        } }
    )
}
