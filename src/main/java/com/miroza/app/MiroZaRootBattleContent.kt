/*
 * Builds the battle destination, passing the current contenders and round number to BattleScreen
 * and routing its actions to MainViewModel or the navigation controller.
 */
package com.miroza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.MainViewModel
import com.miroza.app.ui.screens.BattleScreen

class MiroZaRootBattleContent(
    private val navController: NavHostController,
    private val vm: MainViewModel,
    private val battleContenders: State<List<Wallpaper>>,
    private val battleRound: State<Int>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // onVote forwards both wallpapers and the callback unchanged to voteBattle; onOpenWallpaper sets
        // the wallpaper before navigating to "detail", onSkip loads a new pair and onBack pops the back stack.
        BattleScreen(
            battleContenders.value, battleRound.value,
            onBack = { navController.popBackStack() },
            onSkip = { vm.loadBattle() },
            onVote = { w, l, cb -> vm.voteBattle(w, l, cb) },
            onOpenWallpaper = { vm.openWallpaper(it); navController.navigate("detail") },
        )
    }
}
