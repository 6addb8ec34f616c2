/*
 * Robolectric tests for a fresh install that has not finished onboarding. They check that the
 * process start gives a repository and a non-blank device id, and that passing the onboarding
 * slides shows the home feed and stores the onboarding flag.
 */
package com.miroza.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest(onboarded = false) {

    @Test
    fun processStartCreatesPrefsDeviceIdAndRepository() {
        assertNotNull(app.repository)
        // getOrCreateDeviceId suspends, so runBlocking bridges it into this plain JUnit test.
        assertTrue(runBlocking { app.prefs.getOrCreateDeviceId() }.isNotBlank())
    }

    @Test
    fun onboardingStepsThroughSlidesThenHomeShows() {
        waitForText("Next")
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Get started").performClick()
        waitForText("New Neon pack is live")
        // The first value of the flow is true only if Get started stored the flag.
        assertTrue(runBlocking { app.prefs.onboardingDoneFlow.first() })
    }
}
