/*
 * Start command for local runs (not a test, not part of the app): starts the API stand-in,
 * launches MainActivity under Robolectric, passes onboarding, waits for the home feed and saves
 * a screenshot to target/screenshot.png.
 */
package com.miroza.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.miroza.app.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    init { runCatching { MiroZaStubServer.start(System.getProperty("miroza.stub.port", "8765").toInt()) } }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Next")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Get started").performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("New Neon pack is live")).fetchSemanticsNodes().isNotEmpty() }
        val out = File("target/screenshot.png")
        compose.runOnUiThread {
            val view = compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot saved to ${out.absolutePath}")
    }
}
