/*
 * UI tests of the Saved tab: hearts and moodboards, the settings switches with the auto changer's
 * scheduled work, and the offline vault's apply and remove. pref blocks on the first value of a
 * prefs flow. toggle reaches a switch by its on-screen position next to its label.
 */
package com.miroza.app

import android.app.WallpaperManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class SavedTabTest : AppTest() {

    private fun <T> pref(read: suspend () -> T) = runBlocking { read() }

    /** Clicks the switch on the same row as the label. */
    private fun toggle(label: String) {
        // Scrolled into view first so its bounds are measured on screen.
        compose.onNode(hasText(label)).performScrollTo()
        val y = compose.onNode(hasText(label)).fetchSemanticsNode().boundsInRoot.center.y
        val switches = compose.onAllNodes(isToggleable())
        // Picks the switch whose centre is vertically closest to the label's: with the label at y
        // 400 and switches at 120 and 405, it picks index 1. minBy throws if no switch exists.
        val index = switches.fetchSemanticsNodes().withIndex().minBy { abs(it.value.boundsInRoot.center.y - y) }.index
        switches[index].performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    @Test
    fun heartsAndBoards() {
        click("Later")
        clickIcon("Saved")
        click("New Board")
        waitForText("Create Moodboard")
        // The last text field is the dialog's. The padded name "  Calm " must be stored trimmed,
        // as an empty board.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("  Calm ")
        click("Create")
        waitUntil { pref { app.prefs.moodboardsFlow.first() } == mapOf("Calm" to emptySet<Int>()) }

        openDetail("lake", "Lake Mirror")
        clickIcon("Heart")
        // Hearting Lake Mirror (id 7) and then choosing Calm puts 7 on that board and in
        // favourites.
        click("Calm")
        waitUntil { pref { app.prefs.moodboardsFlow.first() }["Calm"] == setOf(7) }
        waitUntil { vm.favoritesState.value.items.map { it.id } == listOf(7) }
        pressBack()
        // Back returns to Explore with "lake" still in the field, so it is replaced rather than
        // appended to.
        compose.onNode(hasSetTextAction()).performTextReplacement("pine")
        waitForText("Pine Ridge")
        clickIcon("Heart")
        waitUntil { vm.favoritesState.value.items.map { it.id }.sorted() == listOf(7, 9) }

        clickIcon("Saved")
        // Two hearts are counted. Tapping the Calm chip narrows the list to its one item, and
        // tapping the marked chip "● Calm" returns to all hearts.
        waitForText("Hearted Wallpapers (2)")
        click("Calm")
        waitForText("Calm (1)")
        click("● Calm")
        waitForText("Hearted Wallpapers (2)")
    }

    @Test
    fun amoledAndAutoChangerSettingsAreSaved() {
        click("Later")
        clickIcon("Saved")
        toggle("AMOLED black theme")
        waitUntil { pref { app.prefs.amoledModeFlow.first() } }
        toggle("Auto wallpaper changer")
        waitUntil { pref { app.prefs.autoChangerFlow.first() }.enabled }
        click("12h")
        waitUntil { pref { app.prefs.autoChangerFlow.first() }.intervalHours == 12 }
        click("Lock")
        waitUntil { pref { app.prefs.autoChangerFlow.first() }.target == "lock" }
        toggle("Only from favorites")
        waitUntil { pref { app.prefs.autoChangerFlow.first() }.onlyFavorites }
        // Exactly one unique work item of this name must be waiting after the settings change.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("miroza_auto_wallpaper").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
    }

    /** Native graphics, as the start command uses, decodes the vault file through a file descriptor. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun vaultItemAppliesAndRemoves() {
        click("Later")
        openDetail("lake", "Lake Mirror")
        click("Save offline")
        waitForText("In offline vault")
        // The vault entry's file must exist once saved and be deleted when the entry is removed.
        val file = File(pref { app.prefs.offlineVaultFlow.first() }.single().filePath)
        assertEquals(true, file.exists())
        pressBack()
        clickIcon("Saved")
        waitForText("✈️ Offline Vault (1 · Works Anywhere)")
        // Tapping the vault item by its description applies it to both screens and records id 7 as
        // the only history entry.
        click(hasContentDescription("Lake Mirror"))
        val manager = shadowOf(WallpaperManager.getInstance(app))
        waitUntil { manager.getBitmap(WallpaperManager.FLAG_SYSTEM) != null && manager.getBitmap(WallpaperManager.FLAG_LOCK) != null }
        waitUntil { pref { app.prefs.appliedHistoryIdsFlow.first() } == listOf(7) }
        click("Remove")
        waitUntil { pref { app.prefs.offlineVaultFlow.first() }.isEmpty() }
        assertFalse(file.exists())
    }
}
