/*
 * UI and view model tests against the stub server. They cover pack sorting, a late category
 * answer, search with a colour filter and the swipe deck. They also cover applying and reporting
 * from detail, downloading into the gallery, and a Pro wallpaper that stays locked. Most tests
 * drive the activity and then read the view model's state flows. The late-answer test builds its
 * own view model over a slowed repository.
 */
package com.miroza.app

import android.app.WallpaperManager
import android.provider.MediaStore
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import com.miroza.app.data.remote.ApiClient
import com.miroza.app.data.remote.MiroZaApi
import com.miroza.app.data.repository.WallpaperRepository
import com.miroza.app.ui.MainViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ScreensTest : AppTest() {

    @Test
    fun categoryFeedChangesSort() {
        click("Later")
        clickIcon("Packs")
        click("Nature")
        // Nature holds five wallpapers. Latest orders them 10 down to 6, and Most loved gives 8,
        // 9, 7, 10, 6. Each check waits for loading to end, so it reads the new sort's result.
        waitUntil { vm.categoryFeed.value.items.size == 5 }
        click("Latest")
        waitUntil { vm.categoryFeed.value.sort == "latest" && !vm.categoryFeed.value.isLoading }
        assertEquals(listOf(10, 9, 8, 7, 6), vm.categoryFeed.value.items.map { it.id })
        click("Most loved")
        waitUntil { vm.categoryFeed.value.sort == "hearts" && !vm.categoryFeed.value.isLoading }
        assertEquals(listOf(8, 9, 7, 10, 6), vm.categoryFeed.value.items.map { it.id })
    }

    @Test
    fun lateCategoryAnswerKeepsTheNewerCategory() {
        val api = ApiClient.create({ "late-answer" })
        var natureAnswered = false
        // The app's repository is swapped through reflection for one whose API delegates every
        // call. Only the nature answer is held back 500 ms, so nature answers after space.
        ReflectionHelpers.setField(app, "repository", WallpaperRepository(object : MiroZaApi by api {
            override suspend fun getWallpapers(category: String?, featured: Boolean?, sort: String?, query: String?, tag: String?, color: String?, page: Int, limit: Int) =
                api.getWallpapers(category, featured, sort, query, tag, color, page, limit).also { if (category == "nature") { delay(500); natureAnswered = true } }
        }))
        // Built after the swap; nature is opened, then space straight away.
        val model = MainViewModel(app)
        model.openCategory("nature", "Nature")
        model.openCategory("space", "Space")
        waitUntil { natureAnswered && !model.categoryFeed.value.isLoading }
        assertEquals("Space", model.categoryFeed.value.title)
        // Space's title and ids 11 to 15 must survive the nature answer that arrives last.
        assertEquals((11..15).toList(), model.categoryFeed.value.items.map { it.id }.sorted())
    }

    @Test
    fun searchWithQueryAndColourShowsMatches() {
        click("Later")
        clickIcon("Explore")
        waitFor(hasSetTextAction())
        compose.onNode(hasSetTextAction()).performTextInput("abstract")
        // "abstract" matches five wallpapers and Purple narrows them to ids 1 and 4. Waiting for
        // the first title checks that the grid shows the new list.
        waitUntil { vm.searchState.value.items.size == 5 }
        waitForText(vm.searchState.value.items.first().title)
        clickIcon("Purple")
        waitUntil { vm.searchState.value.items.map { it.id }.sorted() == listOf(1, 4) }
        waitForText(vm.searchState.value.items.first().title)
    }

    @Test
    fun swipeLikeHeartsPassDropsUndoRestores() {
        click("Later")
        clickIcon("Swipe")
        waitUntil { vm.swipeDeck.value.size >= 3 }
        // Waiting for three cards leaves a top card after both the like and the pass.
        val (first, second) = vm.swipeDeck.value
        clickIcon("Like")
        waitUntil { vm.swipeDeck.value.first().id == second.id }
        waitUntil { vm.favoritesState.value.items.any { it.id == first.id } }
        // Pass moves past the second card without hearting it, and Undo brings it back to the top.
        clickIcon("Pass")
        waitUntil { vm.swipeDeck.value.first().id != second.id }
        assertTrue(vm.favoritesState.value.items.none { it.id == second.id })
        click("Undo")
        waitUntil { vm.swipeDeck.value.first().id == second.id }
    }

    @Test
    fun detailApplyReachesWallpaperManagerAndReportSendsReason() {
        click("Later")
        openDetail("lake", "Lake Mirror")
        click("Apply")
        click("Both")
        val manager = shadowOf(WallpaperManager.getInstance(app))
        waitUntil { manager.getBitmap(WallpaperManager.FLAG_SYSTEM) != null && manager.getBitmap(WallpaperManager.FLAG_LOCK) != null }
        waitUntil { runBlocking { app.prefs.appliedHistoryIdsFlow.first() }.contains(7) }
        click("Report")
        click("Copyright")
        // The stub server records each report as an id and reason pair.
        waitUntil { StubApi.server!!.reports.contains(7 to "Copyright") }
    }

    @Test
    fun downloadSavesToGalleryAndCountsOnServer() {
        // Reads wallpaper 7's downloadsCount from the stub server's JSON; !! fails the test if the
        // field is absent.
        fun serverCount() = Regex("\"downloadsCount\":(\\d+)").find(URL("http://127.0.0.1:${StubApi.port}/api/v1/wallpapers/7").readText())!!.groupValues[1].toInt()
        val before = serverCount()
        click("Later")
        openDetail("lake", "Lake Mirror")
        click("Download")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast())
        // Collects display names of MediaStore's external images by walking the cursor until
        // moveToNext returns false.
        val names = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).use { c ->
            generateSequence { if (c!!.moveToNext()) c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)) else null }.toList()
        }
        assertTrue(names.any { it.startsWith("MiroZa_lake_mirror_") })
        waitUntil { serverCount() == before + 1 }
    }

    @Test
    fun proWallpaperStaysLockedWithoutPurchase() {
        click("Later")
        openDetail("delta", "Quiet Delta")
        // Without a completed purchase, the Pro notice remains after Go Pro, no Apply button
        // appears and the dock stays hidden.
        waitForText("Pro wallpaper")
        click("Unlock this one")
        click("Go Pro")
        waitForText("Pro wallpaper")
        assertTrue(compose.onAllNodes(hasText("Apply")).fetchSemanticsNodes().isEmpty())
        assertTrue(compose.onAllNodes(hasContentDescription("Saved")).fetchSemanticsNodes().isEmpty())
    }
}
