/*
 * Robolectric tests of the app's background entry points: the two workers, the home-screen widget,
 * the quick settings tile and the parallax live wallpaper engine, plus the battle and creator
 * screens. Each test inherits a fresh stub server and a launched activity from AppTest. Results
 * are checked through shadowed system services and the app's prefs flows. Worker calls go through
 * offMain, so suspend work runs off the main thread while waitUntil keeps the main looper turning.
 */
package com.miroza.app

import android.app.NotificationManager
import android.app.WallpaperManager
import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.hardware.Sensor
import android.service.quicksettings.Tile
import android.view.View
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.miroza.app.data.local.AutoChangerSettings
import com.miroza.app.live.ParallaxWallpaperService
import com.miroza.app.tile.NextWallpaperTileService
import com.miroza.app.widget.NextWallpaperWidget
import com.miroza.app.worker.AutoWallpaperWorker
import com.miroza.app.worker.DailyDropWorker
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWallpaperManager
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest : AppTest() {

    /**
     * Read fresh on each use; getBitmap for a screen flag stays null until something sets that
     * screen.
     */
    private val wallpapers get() = shadowOf(WallpaperManager.getInstance(app))

    /** Runs work off the main thread while the main looper keeps turning, as image loading posts to it. */
    private fun <T> offMain(block: suspend () -> T): T {
        // await rethrows any exception from block, so a failing worker fails the test instead of
        // timing out.
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        waitUntil { job.isCompleted }
        return runBlocking { job.await() }
    }

    @Test
    fun autoWorkerAppliesAFavoriteToTheChosenScreenOnlyWhenEnabled() {
        // One worker instance runs twice. The first run uses default settings and succeeds without
        // setting a lock image. The second run follows hearting id 9 and enabling lock-only,
        // favourites-only changes, so 9 is the single candidate and becomes the only history
        // entry.
        val worker = TestListenableWorkerBuilder<AutoWallpaperWorker>(app).build()
        assertEquals(ListenableWorker.Result.success(), offMain { worker.doWork() })
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK))

        runBlocking {
            app.repository.toggleHeart(9)
            app.prefs.updateAutoChanger(AutoChangerSettings(enabled = true, target = "lock", onlyFavorites = true))
        }
        assertEquals(ListenableWorker.Result.success(), offMain { worker.doWork() })
        assertEquals(listOf(9), runBlocking { app.prefs.appliedHistoryIdsFlow.first() })
        assertTrue(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null)
        // The home screen must stay untouched when the target is lock.
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun dailyDropWorkerPostsTheWallpaperOfTheDayOpeningMainActivity() {
        val worker = TestListenableWorkerBuilder<DailyDropWorker>(app).build()
        assertEquals(ListenableWorker.Result.success(), offMain { worker.doWork() })
        // single() also asserts that exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val title = runBlocking { app.repository.getHome() }.wallpaperOfTheDay!!.title
        assertTrue(shadowOf(notification).contentText.contains(title))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun widgetTapAppliesARandomWallpaperToBothScreens() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(NextWallpaperWidget::class.java, R.layout.widget_next_wallpaper)
        // Clicks the widget's root view as a user tap would, then waits until both screens have a
        // bitmap.
        widgets.getViewFor(id).findViewById<View>(R.id.widget_root)!!.performClick()
        waitUntil { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null && wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null }
    }

    @Test
    fun tileClickAppliesARandomWallpaperAndShowsItsTitle() {
        val service = Robolectric.setupService(NextWallpaperTileService::class.java)
        service.onStartListening()
        service.onClick()
        // The tile is active straight after the click and goes inactive when applying ends. Its
        // subtitle is the applied title cut to 18 characters.
        assertEquals(Tile.STATE_ACTIVE, service.qsTile.state)
        waitUntil { service.qsTile.state == Tile.STATE_INACTIVE }
        val applied = runBlocking { app.repository.getWallpaper(app.prefs.appliedHistoryIdsFlow.first().single()) }
        assertEquals(applied.title.take(18), service.qsTile.subtitle)
        assertTrue(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null)
    }

    @Test
    fun liveEngineDrawsTheSavedImageAndShiftsItWithTilt() {
        ParallaxWallpaperService.saveParallaxBitmap(app, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        val engine = Robolectric.setupService(ParallaxWallpaperService::class.java).onCreateEngine()
        // The engine's private drawing flag is switched on through reflection before any frame is
        // drawn.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true)
        // A 100x200 surface: the image is drawn 10% past cover size, 220x220, centred.
        val screen = Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888))
        // The surface's shadow hands out this canvas, so whatever the engine draws is recorded on
        // it.
        ReflectionHelpers.setField(Shadow.extract<Any>(engine.surfaceHolder.surface), "canvas", screen)
        engine.onCreate(engine.surfaceHolder)
        engine.onVisibilityChanged(true)
        val drawn = Shadow.extract<ShadowLegacyCanvas>(screen)
        // The cover scale for a 100x100 image on a 100x200 surface is 2, giving 200x200. Ten
        // percent more is 220x220, placed at ((100-220)/2, (200-220)/2) = (-60,-10).
        assertTrue(drawn.description.contains("at (-60,-10) with height=220 and width=220"))

        // Moving 14% of 60 px from -60 gives -51.6, which the canvas records as -51, while y stays
        // -10.
        val tilt = SensorEventBuilder.newBuilder().setSensor(Shadow.newInstanceOf(Sensor::class.java))
            .setValues(floatArrayOf(6f, 0f, 0f)).build()
        (engine as ParallaxWallpaperService.ParallaxEngine).onSensorChanged(tilt)
        // Tilt 6 m/s² aims the full 60 px shift; the offset eases 14% of the way there.
        assertTrue(drawn.description.contains("at (-51,-10)"))
    }

    @Test
    fun battleVoteRaisesTheCounterAndTheRound() {
        click("Later")
        click("Battle")
        click("VOTE")
        // A single vote lifts the stored battlesVoted count to 1 and moves the view model to round
        // 2.
        waitUntil { runBlocking { app.prefs.collectorStatsFlow.first().battlesVoted } == 1 }
        waitUntil { vm.battleRound.value == 2 }
    }

    @Test
    fun creatorApplySetsTheHomeWallpaper() {
        click("Later")
        click("Creator")
        click("Apply Custom Wallpaper")
        // Passes once the home screen has a bitmap; the lock screen is not checked.
        waitUntil { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
    }

    /** A wallpaper service whose store cannot be written. */
    @Implements(WallpaperManager::class)
    class UnwritableWallpaperManager : ShadowWallpaperManager() {
        /**
         * Every setBitmap call throws, so any apply path that reaches the manager fails with an
         * IOException.
         */
        @Implementation
        override fun setBitmap(image: Bitmap, visibleCropHint: Rect?, allowBackup: Boolean, which: Int): Int = throw IOException("No space left")
    }

    /**
     * Same steps as the test above, but the shadow makes the set fail and the app must answer with
     * its failure toast.
     */
    @Test
    @Config(shadows = [UnwritableWallpaperManager::class])
    fun creatorApplyReportsAFailedSet() {
        click("Later")
        click("Creator")
        click("Apply Custom Wallpaper")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Could not apply wallpaper" }
    }
}
