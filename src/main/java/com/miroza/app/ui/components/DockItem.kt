/*
 * Holds one dock entry's route, visible label and vector icon together.
 */
package com.miroza.app.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class DockItem(val route: String, val label: String, val icon: ImageVector)
