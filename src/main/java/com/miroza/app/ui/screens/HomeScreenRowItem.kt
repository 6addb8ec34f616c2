/*
 * Renders one row of a two-column wallpaper grid inside a lazy list. An instance holds rows that
 * are already grouped and two click callbacks, and invoking it with a row index draws that row's
 * cards. Each card passes its own wallpaper to the shared callbacks.
 */
package com.miroza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.components.WallpaperGridCard

/**
 * Each inner list must hold at least one wallpaper, since row[0] is read unconditionally; only the
 * first two items of a row are shown.
 */
class HomeScreenRowItem(private val rows: List<List<Wallpaper>>, private val onWallpaperClick: (Wallpaper) -> Unit, private val onHeartClick: (Wallpaper) -> Unit) {
/**
 * rowIdx must lie within the bounds of rows, or the lookup throws.
 */
@Composable operator fun invoke(scope: LazyItemScope, rowIdx: Int) {
                        val row = rows[rowIdx]
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 6.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Both cards take weight 1f, so they split the width left after the
                            // 12dp gap equally.
                            WallpaperGridCard(
                                wallpaper   = row[0],
                                onClick     = { onWallpaperClick(row[0]) },
                                onHeartClick = { onHeartClick(row[0]) },
                                modifier    = Modifier.weight(1f)
                            )
                            // With one item, a Spacer of equal weight holds the other half, so the
                            // lone card keeps half the width instead of filling the row.
                            if (row.size > 1) {
                                WallpaperGridCard(
                                    wallpaper   = row[1],
                                    onClick     = { onWallpaperClick(row[1]) },
                                    onHeartClick = { onHeartClick(row[1]) },
                                    modifier    = Modifier.weight(1f)
                                )
                            } else {
                                // Keep left card width stable on last odd item
                                Spacer(Modifier.weight(1f))
                            }
                        }
                    }
}
