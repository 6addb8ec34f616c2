/*
 * The floating tab bar: one icon and label per dock entry; the entry whose route is current is
 * highlighted, and a tap hands that entry to onTab.
 */
package com.miroza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroza.app.ui.theme.GlassBorderBrush
import com.miroza.app.ui.theme.QuantumAqua

/**
 * Draws the tabs in list order, and a tab counts as selected when its route equals currentRoute
 * exactly. The dock keeps no selection state of its own; the highlight only moves when the caller
 * passes a new currentRoute.
 */
@Composable
fun FloatingGlassDock(
    tabs: List<DockItem>,
    currentRoute: String?,
    onTab: (DockItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The navigation-bar and bottom padding come before the clip, so they space the dock off the
    // screen edge instead of landing inside it. Clip, background and border share the same 28dp
    // shape, and the last padding insets the tabs from that border.
    Row(
        modifier
            .navigationBarsPadding()
            .padding(bottom = 12.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(Color(0xE6141026))
            .border(1.dp, GlassBorderBrush, RoundedCornerShape(28.dp))
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Selection is worked out per tab, so tabs that share a route all light up together.
        tabs.forEach { tab ->
            val selected = tab.route == currentRoute
            // One tint serves both the icon and the label, so the two always change together.
            val tint = if (selected) QuantumAqua else Color(0xFFB5B0CC)
            // Clipping before clickable keeps each tab's ripple inside its rounded 20dp pill,
            // matching the selected background.
            Column(
                Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (selected) QuantumAqua.copy(alpha = 0.16f) else Color.Transparent)
                    .clickable { onTab(tab) }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(tab.icon, contentDescription = tab.label, tint = tint)
                Text(tab.label, color = tint, fontSize = 11.sp)
            }
        }
    }
}
