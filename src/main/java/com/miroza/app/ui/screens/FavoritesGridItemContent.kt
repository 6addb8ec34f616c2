/*
 * Builds the header block that sits as one item in the favorites grid. From top to bottom it shows
 * a collector stats banner, a settings card handled by AutoChangerSection, up to three optional
 * horizontal wallpaper rows, and a moodboard title with a filter chip bar. All data comes in
 * through the constructor, and callbacks are passed on unchanged to child composables. The only
 * shared mutable state is the holders supplied by the caller. This code reads and writes the
 * active board, only sets the new-board flag, and only passes the cache size holder down to the
 * settings section.
 */
package com.miroza.app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroza.app.data.local.AutoChangerSettings
import com.miroza.app.data.local.CollectorStats
import com.miroza.app.data.local.OfflineVaultItem
import com.miroza.app.data.model.AppVersionInfo
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.ui.FavoritesUiState
import com.miroza.app.ui.theme.AetherOpal
import com.miroza.app.ui.theme.DichroicPeach
import com.miroza.app.ui.theme.LiquidChampagne
import com.miroza.app.ui.theme.PrismCtaGradient
import com.miroza.app.ui.theme.QuantumAqua
import kotlinx.coroutines.CoroutineScope

/**
 * Profile, vault and settings header shown as a grid item on the favorites screen.
 */
private class FavoritesGridItemContent(
    private val offlineVault: List<OfflineVaultItem>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val onAppliedRecorded: (Int) -> Unit,
    private val onRemoveVaultItem: (OfflineVaultItem) -> Unit,
    private val appliedHistory: List<Wallpaper>,
    private val onWallpaperClick: (Wallpaper) -> Unit,
    private val onHeartClick: (Wallpaper) -> Unit,
    private val recentlyViewed: List<Wallpaper>,
    private val moodboards: Map<String, Set<Int>>,
    private val collectorStats: CollectorStats,
    private val state: FavoritesUiState,
    private val autoChanger: AutoChangerSettings,
    private val onUpdateAutoChanger: (AutoChangerSettings) -> Unit,
    private val amoledMode: Boolean,
    private val onToggleAmoled: (Boolean) -> Unit,
    private val dailyDropNotif: Boolean,
    private val onToggleDailyDrop: (Boolean) -> Unit,
    private val cacheMbState: MutableDoubleState,
    private val onCheckUpdate: ((AppVersionInfo?) -> Unit) -> Unit,
    private val displayedItems: List<Wallpaper>,
    private val activeBoardState: MutableState<String?>,
    private val showNewBoardDialogState: MutableState<Boolean>,
) {
    /**
     * Content is an extension on LazyGridItemScope, so it can only be called from inside a lazy
     * grid item's content. Because it reads activeBoardState.value, it recomposes whenever any
     * chip changes the active board, and so do the title and chip colors that depend on it.
     */
    @Composable
    fun LazyGridItemScope.Content() {
        // The sections stack vertically in a fixed order. Each optional row puts its leading
        // spacer inside its own if, so an empty list leaves no gap behind.
        Column {
            Text(
                "Profile, Vault & Settings",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.ExtraBold,
                color = Color(0xFFFBF9FF)
            )

            Spacer(Modifier.height(12.dp))

            // Collector rank, XP and streak
            // Stats banner
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(
                        Brush.linearGradient(
                            listOf(Color(0xFF1A142D), Color(0xFF101926), Color(0xFF140F24))
                        )
                    )
                    .border(1.dp, LiquidChampagne.copy(0.45f), RoundedCornerShape(20.dp))
                    .padding(16.dp)
            ) {
                // SpaceBetween pushes the rank and XP text to the left edge and the streak badge
                // to the right edge of the banner.
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column {
                        // uppercase() uses the invariant locale, so a rank title such as
                        // "collector" is shown as "✦ COLLECTOR" whatever the device language is.
                        Text(
                            "✦ ${collectorStats.rankTitle.uppercase()}",
                            color = LiquidChampagne,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Black,
                            letterSpacing = 1.1.sp
                        )
                        // Both numbers are printed raw. Nothing here checks that xp is below
                        // nextRankXp, so "1200 XP · Next Rank at 1000 XP" can appear if the stats
                        // allow it.
                        Text(
                            "${collectorStats.xp} XP · Next Rank at ${collectorStats.nextRankXp} XP",
                            color = Color(0xFFB5B0CC),
                            fontSize = 11.sp
                        )
                    }
                    // Streak badge
                    Box(
                        Modifier
                            .clip(CircleShape)
                            .background(PrismCtaGradient)
                            .padding(horizontal = 12.dp, vertical = 5.dp)
                    ) {
                        // streakDays is shown as given, with a "d" suffix, for example 7 becomes
                        // "🔥 7d Streak". Zero or negative values are not hidden.
                        Text(
                            "🔥 ${collectorStats.streakDays}d Streak",
                            color = Color(0xFF090710),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                }

                Spacer(Modifier.height(10.dp))

                // XP progress bar
                val xpProgress = remember(collectorStats) {
                    {
                        (collectorStats.xp.toFloat() / maxOf(
                            collectorStats.nextRankXp,
                            1
                        )).coerceIn(0.06f, 1f)
                    }
                }
                // xpProgress is a remembered lambda keyed on collectorStats, and it feeds the
                // lambda overload of the indicator. It computes xp divided by max(nextRankXp, 1),
                // clamped to the range 0.06 to 1. For example, xp 30 of 1000 gives 0.03, which is
                // raised to 0.06 so a sliver of bar always shows. xp 1200 of 1000 gives 1.2, which
                // is capped at 1. A zero or negative nextRankXp divides by 1 instead of failing.
                LinearProgressIndicator(
                    progress = xpProgress,
                    modifier = Modifier.fillMaxWidth().height(6.dp).clip(CircleShape),
                    color = QuantumAqua,
                    trackColor = Color.White.copy(0.12f)
                )

                Spacer(Modifier.height(12.dp))

                // Stat row
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Four stat columns are spread evenly across the width. Each one pairs a bold
                    // count with a small label underneath.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The hearts count uses state.items. It can differ from displayedItems,
                        // which the moodboard title below uses, when a board filter narrows the
                        // list.
                        Text(
                            "${state.items.size}",
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text("♥ Hearts", color = Color(0xFFB5B0CC), fontSize = 10.sp)
                    }
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            "${collectorStats.wallpapersApplied}",
                            color = QuantumAqua,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text("⚡ Applied", color = Color(0xFFB5B0CC), fontSize = 10.sp)
                    }
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            "${collectorStats.battlesVoted}",
                            color = DichroicPeach,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text("⚔ Battles", color = Color(0xFFB5B0CC), fontSize = 10.sp)
                    }
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The vault count is the size of the same offlineVault list that decides
                        // whether the vault row further down is shown.
                        Text(
                            "${offlineVault.size}",
                            color = AetherOpal,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text("✈️ Vault", color = Color(0xFFB5B0CC), fontSize = 10.sp)
                    }
                }
            }

            Spacer(Modifier.height(12.dp))

            // Settings card
            Card(
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                // The settings card receives the coroutine scope, context and cache size holder.
                // Anything AutoChangerSection writes into cacheMbState is visible to whoever
                // owns that holder.
                AutoChangerSection(
                    autoChanger = autoChanger,
                    onUpdateAutoChanger = onUpdateAutoChanger,
                    amoledMode = amoledMode,
                    onToggleAmoled = onToggleAmoled,
                    dailyDropNotif = dailyDropNotif,
                    onToggleDailyDrop = onToggleDailyDrop,
                    scope = scope,
                    context = context,
                    cacheMbState = cacheMbState,
                    onCheckUpdate = onCheckUpdate
                )
            }

            // Offline Vault horizontal
            if (offlineVault.isNotEmpty()) {
                // This spacer is inside the if, so the settings card sits directly above the
                // recent rows when the vault is empty.
                Spacer(Modifier.height(16.dp))
                Text(
                    "✈️ Offline Vault (${offlineVault.size} · Works Anywhere)",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFFFBF9FF)
                )
                Spacer(Modifier.height(10.dp))
                // The vault row is only composed when the vault has at least one item. Items are
                // spaced 10dp apart.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The key is built from the vault item's id, so each card keeps its state when
                    // the list reorders. Two entries with the same id would give duplicate keys,
                    // which Compose lazy lists reject.
                    items(offlineVault.size, key = { "vault_${offlineVault[it].id}" }) { idx ->
                        VaultItemCard(offlineVault[idx], scope, context, onAppliedRecorded, onRemoveVaultItem)
                    }
                }
            }

            // Applied History
            if (appliedHistory.isNotEmpty()) {
                Spacer(Modifier.height(16.dp))
                // Unlike the vault heading, this title takes the typography default color rather
                // than a fixed light color.
                Text("Applied History · 1-Tap Revert", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(10.dp))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // History cards get the scope, context and onAppliedRecorded callback. The
                    // recently viewed cards below only get the click and heart callbacks, so only
                    // this row passes apply recording down.
                    items(appliedHistory.size, key = { "applied_${appliedHistory[it].id}" }) { idx ->
                        WallpaperCard(appliedHistory[idx], onWallpaperClick, onHeartClick, scope, context, onAppliedRecorded)
                    }
                }
            }

            // Recently Viewed
            if (recentlyViewed.isNotEmpty()) {
                Spacer(Modifier.height(16.dp))
                Text("Recently Viewed", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(10.dp))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Keys use the wallpaper id, so a wallpaper that appears twice in
                    // recentlyViewed would break the unique-key rule.
                    items(recentlyViewed.size, key = { "recent_${recentlyViewed[it].id}" }) { idx ->
                        WallpaperCard(recentlyViewed[idx], onWallpaperClick, onHeartClick)
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
            ) {
                // The title joins the active board name, or "Hearted Wallpapers" when no board is
                // selected, with the size of displayedItems. For example, board "Neon" showing 5
                // items reads "Neon (5)". The count does not come from the board's own id set in
                // moodboards.
                Text(
                    (activeBoardState.value ?: "Hearted Wallpapers") + " (${displayedItems.size})",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                // This only sets the shared flag to true. Nothing in this composable ever resets
                // it to false.
                TextButton(onClick = { showNewBoardDialogState.value = true }) {
                    Icon(Icons.Outlined.Add, contentDescription = null)
                    Spacer(Modifier.width(4.dp))
                    Text("New Board")
                }
            }

            // The chip bar always starts with the "All" chip, followed by one chip per moodboard
            // name in the map's key order.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Chip that clears the board filter
                item {
                    // The "All" chip is highlighted whenever activeBoardState is null. Tapping
                    // it always sets null, so tapping it again changes nothing.
                    Box(
                        Modifier
                            .clip(CircleShape)
                            .background(
                                if (activeBoardState.value == null) {
                                    QuantumAqua.copy(0.25f)
                                } else {
                                    Color(0xFF1E2C54)
                                }
                            )
                            .clickable { activeBoardState.value = null }
                            .padding(horizontal = 14.dp, vertical = 8.dp)
                    ) {
                        Text(
                            "All",
                            color = if (activeBoardState.value == null) {
                                QuantumAqua
                            } else {
                                Color(0xFFB5B0CC)
                            },
                            fontSize = 12.sp
                        )
                    }
                }
                // Board names are map keys, so they are unique, but no key is given to items, so
                // chips are tracked by position. Only the names are used here; each board's
                // Set<Int> is ignored. Tapping a chip toggles the filter: tapping the active board
                // clears it to null, and tapping any other board makes that board active.
                items(moodboards.keys.toList()) { board ->
                    Box(
                        Modifier
                            .clip(CircleShape)
                            .background(
                                if (board == activeBoardState.value) {
                                    QuantumAqua.copy(0.25f)
                                } else {
                                    Color(0xFF1E2C54)
                                }
                            )
                            .border(
                                1.dp,
                                if (board == activeBoardState.value) {
                                    QuantumAqua.copy(0.65f)
                                } else {
                                    Color(0xFF394B77)
                                },
                                CircleShape
                            )
                            .clickable { activeBoardState.value = if (board == activeBoardState.value) null else board }
                            .padding(horizontal = 14.dp, vertical = 8.dp)
                    ) {
                        // The active board's label gets a "● " prefix, aqua color and bold weight,
                        // along with the stronger background and border set above. For example,
                        // "Neon" is shown as "● Neon" while selected.
                        Text(
                            "${if (board == activeBoardState.value) "● " else ""}$board",
                            color = if (board == activeBoardState.value) {
                                QuantumAqua
                            } else {
                                Color(0xFFB8C4D4)
                            },
                            fontSize = 12.sp,
                            fontWeight = if (board == activeBoardState.value) {
                                FontWeight.Bold
                            } else {
                                FontWeight.Normal
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * The favorites header as FavoritesScreen calls it: the screen keeps its own state and passes
 * values with setters, which reach the content as state holders.
 */
@Composable
fun LazyGridItemScope.FavoritesHeader(
    offlineVault: List<OfflineVaultItem>,
    scope: CoroutineScope,
    context: Context,
    onAppliedRecorded: (Int) -> Unit,
    onRemoveVaultItem: (OfflineVaultItem) -> Unit,
    appliedHistory: List<Wallpaper>,
    onWallpaperClick: (Wallpaper) -> Unit,
    onHeartClick: (Wallpaper) -> Unit,
    recentlyViewed: List<Wallpaper>,
    moodboards: Map<String, Set<Int>>,
    collectorStats: CollectorStats,
    state: FavoritesUiState,
    autoChanger: AutoChangerSettings,
    onUpdateAutoChanger: (AutoChangerSettings) -> Unit,
    amoledMode: Boolean,
    onToggleAmoled: (Boolean) -> Unit,
    dailyDropNotif: Boolean,
    onToggleDailyDrop: (Boolean) -> Unit,
    cacheMb: Double,
    onCacheMbChange: (Double) -> Unit,
    onCheckUpdate: ((AppVersionInfo?) -> Unit) -> Unit,
    displayedItems: List<Wallpaper>,
    activeBoard: String?,
    onActiveBoardChange: (String?) -> Unit,
    showNewBoardDialog: (Boolean) -> Unit,
) {
    val content = FavoritesGridItemContent(
        offlineVault, scope, context, onAppliedRecorded, onRemoveVaultItem, appliedHistory,
        onWallpaperClick, onHeartClick, recentlyViewed, moodboards, collectorStats, state,
        autoChanger, onUpdateAutoChanger, amoledMode, onToggleAmoled, dailyDropNotif,
        onToggleDailyDrop, ForwardingDoubleState({ cacheMb }, onCacheMbChange), onCheckUpdate,
        displayedItems, ForwardingState({ activeBoard }, onActiveBoardChange),
        ForwardingState({ false }, showNewBoardDialog),
    )
    with(content) { Content() }
}

/** A state holder that reads and writes through the caller's value and setter. */
private class ForwardingState<T>(private val read: () -> T, private val write: (T) -> Unit) : MutableState<T> {
    override var value: T
        get() = read()
        set(value) = write(value)
    override fun component1(): T = value
    override fun component2(): (T) -> Unit = write
}

private class ForwardingDoubleState(
    private val read: () -> Double,
    private val write: (Double) -> Unit,
) : MutableDoubleState {
    override var doubleValue: Double
        get() = read()
        set(value) = write(value)
    override fun component1(): Double = doubleValue
    override fun component2(): (Double) -> Unit = write
}
