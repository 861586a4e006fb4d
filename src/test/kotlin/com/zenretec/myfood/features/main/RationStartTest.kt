package com.zenretec.myfood.features.main

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cloud.mindbox.mobile_sdk.Mindbox
import coil3.SingletonImageLoader
import com.zenretec.myfood.app.MFoodActivity
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Jobs 9, 11 and 12 from the app's own start (MFoodApp, MFoodActivity, the ration destination). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class RationStartTest {
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun `a logged-in user's ration tab - region, bonuses, a story reported as viewed, a program opened`() {
        app.logIn()
        compose.mainClock.autoAdvance = false // the story's slides wait for the test's frames
        ActivityScenario.launch(MFoodActivity::class.java).use {
            compose.await(hasText("Москва"))
            compose.await(hasText("500 бонусов"))
            // Coil fetches the banners' pictures from the stand-in's /static files (decoding them needs NATIVE graphics)
            val picture = app.server.baseUrl + "static/banner-1.png"
            compose.await(SemanticsMatcher("$picture fetched") { SingletonImageLoader.get(app.app).diskCache!!.openSnapshot(picture)?.use { true } == true })
            compose.await(hasText("Акции"))
            compose.onNodeWithText("Акции").performClick()
            compose.await(hasContentDescriptionExactly("Close"))
            compose.waitUntil(10_000) { Mindbox.operations.any { it.first == "PageViewStories" && "StoriesId=1" in it.second.toString() } }
            // The viewer closes by itself once the story has played; otherwise it is closed here
            val close = hasContentDescriptionExactly("Close")
            if (compose.onAllNodes(close).fetchSemanticsNodes().isNotEmpty()) compose.onNode(close).performClick()
            val banner = hasContentDescriptionExactly("") and hasClickAction()
            compose.await(banner)
            compose.onAllNodes(banner)[0].performClick()
            compose.await(hasText("От +252 бонуса")) // the program screen of program 11
        }
    }
}
