/*
 * Renders the creator screen as a navigation destination, passing it a callback that pops the
 * shared NavHostController's back stack to go back.
 */
package com.miroza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.miroza.app.ui.screens.CreatorScreen

internal class CreatorDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        CreatorScreen({ navController.popBackStack() })
    }
}
