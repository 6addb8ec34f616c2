/*
 * Builds the app's root screen: it collects the view model's state flows into Compose state and
 * passes the plain values, with the view model and nav controller, into each screen of a
 * navigation graph. Screens call back into the view model and navigate through the shared
 * controller. When either changes, the root recomposes, and the displayed screen gets fresh
 * values. A floating dock is layered over the graph on tab routes. Its taps switch tabs while
 * saving and restoring each tab's state.
 */
package com.miroza.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Style
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.miroza.app.ui.MainViewModel
import com.miroza.app.ui.components.DockItem
import com.miroza.app.ui.components.FloatingGlassDock
import com.miroza.app.ui.screens.OnboardingScreen
import com.miroza.app.ui.theme.MiroZaTheme

/** The launcher activity: onboarding until it is done, then the app's root screen. */
class MainActivity : ComponentActivity() {
    private val vm: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val amoled by vm.amoledMode.collectAsState()
            val onboardingDone by vm.onboardingDone.collectAsState()
            MiroZaTheme(amoledMode = amoled) {
                if (onboardingDone) MiroZaRoot(vm) else OnboardingScreen(onFinish = vm::completeOnboarding)
            }
        }
    }
}

@Composable
fun MiroZaRoot(vm: MainViewModel) {
    val navController = rememberNavController()
    // currentRoute is null until the graph has placed its first destination, and changes with
    // every back stack change.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route

    // Collecting every flow once at the root hands each destination a State holder; a destination
    // reads its values while composing, so a new emission recomposes the screens that show it.
    val home = vm.homeState.collectAsState()
    val categoryFeed = vm.categoryFeed.collectAsState()
    val search = vm.searchState.collectAsState()
    val favorites = vm.favoritesState.collectAsState()
    val detail = vm.selectedWallpaper.collectAsState()
    val similar = vm.similarWallpapers.collectAsState()
    val swipeDeck = vm.swipeDeck.collectAsState()
    val battleContenders = vm.battleContenders.collectAsState()
    val battleRound = vm.battleRound.collectAsState()
    val update = vm.availableUpdate.collectAsState()
    val amoled = vm.amoledMode.collectAsState()
    val isPro = vm.isProUser.collectAsState()
    val proUnlocks = vm.unlockedProIds.collectAsState()
    val recentlyViewedIds = vm.recentlyViewedIds.collectAsState()
    val appliedHistoryIds = vm.appliedHistoryIds.collectAsState()
    val collectorStats = vm.collectorStats.collectAsState()
    val offlineVault = vm.offlineVault.collectAsState()
    val spotlightDismissed = vm.dismissedSpotlight.collectAsState()
    val dailyDropNotif = vm.dailyDropNotif.collectAsState()
    val moodboards = vm.moodboards.collectAsState()
    val autoChanger = vm.autoChanger.collectAsState()

    // Each dock route must match a composable route string below, or that tab can never show the
    // dock or be highlighted.
    val dockItems = listOf(
        DockItem("home", "Home", Icons.Filled.Home),
        DockItem("swipe", "Swipe", Icons.Filled.Style),
        DockItem("categories", "Packs", Icons.Filled.Category),
        DockItem("search", "Explore", Icons.Filled.Search),
        DockItem("favorites", "Saved", Icons.Filled.Favorite),
    )
    // Only the five tab routes show the dock; "detail", "battle", "creator", "category_detail" and
    // a null route all hide it.
    val showDock = currentRoute in dockItems.map { it.route }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background, contentColor = MaterialTheme.colorScheme.onBackground) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

    // Forward navigation fades in over 140 ms while scaling up from 0.975, and back navigation
    // only fades in, so pushed screens appear to grow into place.
    NavHost(
        navController = navController,
        startDestination = "home",
        enterTransition = { fadeIn(tween(140, easing = FastOutSlowInEasing)) + scaleIn(tween(140, easing = FastOutSlowInEasing), initialScale = 0.975f) },
        exitTransition = { fadeOut(tween(100)) },
        popEnterTransition = { fadeIn(tween(140, easing = FastOutSlowInEasing)) },
        popExitTransition = { fadeOut(tween(100)) },
    ) {
        // No route carries arguments; a screen such as detail shows whatever the view model
        // currently holds as the selected wallpaper.
        composable("home") { HomeRouteContent(vm, home, navController, update, spotlightDismissed)(this, it) }
        composable("swipe") { SwipeDeckRoute(vm, navController, swipeDeck) }
        composable("categories") { CategoriesDestination(vm, navController, home)(this, it) }
        composable("category_detail") { CategoryDetailDestination(navController, vm, categoryFeed)(this, it) }
        composable("search") { SearchDestination(vm, navController, search)(this, it) }
        composable("favorites") { with(MiroZaRootFavoritesContent(vm, navController, home, favorites, recentlyViewedIds, appliedHistoryIds, collectorStats, offlineVault, moodboards, amoled, dailyDropNotif, autoChanger)) { invoke(it) } }
        composable("battle") { with(MiroZaRootBattleContent(navController, vm, battleContenders, battleRound)) { invoke(it) } }
        composable("creator") { CreatorDestination(navController)(this, it) }
        // Detail slides in from a twelfth of its height below its place, e.g. 2400 px tall starts
        // 200 px lower.
        composable(
            "detail",
            enterTransition = { slideInVertically(tween(200, easing = FastOutSlowInEasing), initialOffsetY = { it / 12 }) + fadeIn(tween(160)) },
            exitTransition = { slideOutVertically(tween(160), targetOffsetY = { it / 12 }) + fadeOut(tween(140)) },
        ) { WallpaperDetailRoute(vm, navController, detail, similar, moodboards, isPro, proUnlocks, offlineVault) }
    }

            // Floating dock, shown only on the top-level tab routes
            if (showDock) {
                // Drawn after the NavHost inside the Box, the dock sits on top of screen content
                // at the bottom centre.
                FloatingGlassDock(
                    tabs = dockItems,
                    currentRoute = currentRoute,
                    onTab = { tab ->
                        if (tab.route != currentRoute) {
                            // Favorites load lazily on a tab tap; if the loaded list is still
                            // empty, each later tap loads again.
                            if (tab.route == "favorites" && favorites.value.items.isEmpty()) vm.loadFavorites()
                            navController.navigate(tab.route) {
                                // Popping to home with saveState keeps only home under the chosen
                                // tab. For example, home then search then favorites leaves home
                                // and favorites, so back returns home. restoreState brings back a
                                // revisited tab's saved screen state.
                                popUpTo("home") { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                    },
                    modifier = Modifier.align(Alignment.BottomCenter),
                )
            }
        }
    }
}
