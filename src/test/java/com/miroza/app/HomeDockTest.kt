/*
 * UI tests of the home screen and bottom dock on the stub server. They cover the spotlight banner
 * and its remembered dismissal, tab switching, and the dock hiding on the detail screen. A further
 * test covers an offline home that recovers through Retry.
 */
package com.miroza.app

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeDockTest : AppTest() {

    @Test
    fun spotlightCtaOpensItsCollectionAndDismissIsRemembered() {
        waitForText("New Neon pack is live")
        click("Explore Drop")
        waitForText("Night Drive")
        // Opening the drop fills the category feed with exactly these ids in this order. The
        // dismissal is stored, so the banner's button is gone after going back.
        assertEquals(listOf(21, 22, 23, 11, 13), vm.categoryFeed.value.items.map { it.id })
        assertEquals("2026-12-20", runBlocking { app.prefs.dismissedSpotlightFlow.first() })
        pressBack()
        waitForText("Surprise me")
        assertTrue(compose.onAllNodes(hasText("Explore Drop")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun dockTabsSwitchScreens() {
        click("Later")
        clickIcon("Swipe")
        waitForText("Undo")
        clickIcon("Packs")
        // Matches the Packs heading, not the dock icon that shares its description.
        waitFor(hasText("Packs") and !hasContentDescription("Packs"))
        clickIcon("Explore")
        waitForText("Type a word or pick a colour.")
        clickIcon("Saved")
        waitForText("♥ Hearts")
        clickIcon("Home")
        waitForText("Surprise me")
    }

    @Test
    fun surpriseMeOpensDetailWhichHidesTheDock() {
        click("Later")
        click("Surprise me")
        waitForText("Report")
        assertTrue(vm.selectedWallpaper.value != null)
        // The dock is hidden while the detail shows, so no node carries the Saved description.
        assertTrue(compose.onAllNodes(hasContentDescription("Saved")).fetchSemanticsNodes().isEmpty())
        pressBack()
        waitFor(hasContentDescription("Saved"))
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeOfflineTest : AppTest(serverUp = false) {

    @Test
    fun homeErrorThenRetryLoadsRows() {
        // The server was stopped during construction, so home shows Retry. Starting it first lets
        // the retried load succeed.
        waitForText("Retry")
        StubApi.start()
        click("Retry")
        waitForText("New Neon pack is live")
    }
}
