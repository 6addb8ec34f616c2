package com.miroza.app

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.miroza.app.ui.MainViewModel
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Launches MainActivity past onboarding against the stubs/ server with empty prefs. */
abstract class AppTest(onboarded: Boolean = true, serverUp: Boolean = true) {
    init {
        StubApi.freshStart(onboarded)
        if (!serverUp) StubApi.stop()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    val app get() = ApplicationProvider.getApplicationContext<MiroZaApp>()
    val vm get() = ViewModelProvider(compose.activity)[MainViewModel::class.java]

    fun waitFor(matcher: SemanticsMatcher) = waitUntil { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    fun waitForText(text: String) = waitFor(hasText(text))

    /** Waits in real time while moving the main looper's clock on, so that both delays and work off the main thread finish. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Condition not met within 15 s" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            compose.waitForIdle()
        }
    }

    fun click(text: String) = click(hasText(text))

    fun clickIcon(description: String) = click(hasContentDescription(description))

    fun click(matcher: SemanticsMatcher) {
        waitFor(matcher)
        val node = compose.onAllNodes(matcher).onFirst()
        runCatching { node.performScrollTo() }
        // A node scrolled to the bottom edge can sit under the floating dock, so its click action is invoked directly.
        runCatching { node.performSemanticsAction(SemanticsActions.OnClick) }.onFailure { node.performClick() }
        compose.waitForIdle()
    }

    fun pressBack() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /** Opens a wallpaper's detail screen the way a user does: Explore tab, query, result card. */
    fun openDetail(query: String, title: String) {
        clickIcon("Explore")
        waitFor(hasSetTextAction())
        compose.onNode(hasSetTextAction()).performTextInput(query)
        click(title)
        waitForText("Report")
    }
}
