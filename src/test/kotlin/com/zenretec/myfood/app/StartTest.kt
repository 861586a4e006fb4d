/*
 * Launches the real MFoodActivity under Robolectric against the server that AppRule provides, and
 * checks through Compose semantics where each start ends up. Each test prepares the app rule first
 * (logIn, server.version) and then launches. compose.await waits for a matcher while the manual
 * clock moves. Each scenario is closed by use, so the next launch starts a fresh activity.
 */
package com.zenretec.myfood.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso.pressBackUnconditionally
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenretec.myfood.R
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import im.threads.ui.activities.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Jobs 1-3 and 36: splash routing, onboarding, force update, tab bar. */
@RunWith(AndroidJUnit4::class)
class StartTest {
    /**
     * Order 0 makes AppRule the outer rule: it is set up before the compose rule and torn down
     * after it.
     */
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    // The clock moves only by await's frames: the onboarding's slides wait for the test.
    @Before
    fun manualClock() {
        compose.mainClock.autoAdvance = false
    }

    /**
     * Each call starts a new activity. Callers close it with use, so consecutive launches in one
     * test share the same app storage.
     */
    private fun launch() = ActivityScenario.launch(MFoodActivity::class.java)

    private fun text(id: Int) = hasText(app.string(id))

    /**
     * Adding hasClickAction limits matches to the bar's tappable labels, not the same string shown
     * as plain text elsewhere.
     */
    private fun tab(id: Int) = text(id) and hasClickAction()

    @Test
    fun newInstallSeesOnboardingOnceThenLogin() {
        launch().use {
            compose.await(hasContentDescription("1")) // the first slide
            compose.onNodeWithContentDescription("Close").performClick()
            compose.await(text(R.string.phone_title))
        }
        // The flag is stored: the next start goes straight to the login.
        launch().use {
            compose.await(text(R.string.phone_title))
            compose.onNodeWithContentDescription("1").assertDoesNotExist()
        }
    }

    @Test
    fun loggedInUserGoesToTabBar() {
        app.logIn()
        launch().use {
            // Waiting for one tab is enough: the bar composes all TopDestination entries in a
            // single row, so the other two are checked at once.
            compose.await(tab(R.string.destination_top_ration))
            compose.onNode(tab(R.string.destination_top_order)).assertExists()
            compose.onNode(tab(R.string.destination_top_profile)).assertExists()
        }
    }

    @Test
    fun newerServerVersionOpensForceUpdate() {
        // A server version above the app's own sends the start to the force update screen.
        app.server.version = "9.0.0"
        launch().use {
            compose.await(text(R.string.force_update_title))
            // It stays, whatever the splash decides meanwhile.
            repeat(60) { compose.mainClock.advanceTimeByFrame(); Thread.sleep(10) }
            compose.onNode(text(R.string.force_update_title)).assertExists()
            pressBackUnconditionally() // nothing is left under it: back leaves the app
            it.onActivity { activity -> assertTrue(activity.isFinishing) }
        }
    }

    @Test
    fun tabsSwitch() {
        app.logIn()
        launch().use {
            compose.await(tab(R.string.destination_top_profile))
            compose.onNode(tab(R.string.destination_top_profile)).performClick()
            // profile_addresses appearing marks the profile hub.
            compose.await(text(R.string.profile_addresses))
            // «Мои заказы» on the hub switches tabs as the bar does, so «Профиль» shows the hub again.
            compose.onNode(tab(R.string.profile_orders)).performClick()
            compose.await(text(R.string.order_tab_active))
            compose.onNode(tab(R.string.destination_top_profile)).performClick()
            compose.await(text(R.string.profile_addresses))
            compose.onNode(tab(R.string.destination_top_order)).performClick()
            compose.await(text(R.string.order_tab_active))
        }
    }

    @Test
    fun chatPushOpensChat() {
        val push = Intent(app.app, MFoodActivity::class.java).setData(Uri.parse("mfood://open?screen=chat"))
        ActivityScenario.launch<MFoodActivity>(push).use {
            // Robolectric records started activities; the link must have started ChatActivity from
            // im.threads, checked by class name.
            assertEquals(ChatActivity::class.java.name, shadowOf(app.app).nextStartedActivity.component?.className)
        }
    }
}
