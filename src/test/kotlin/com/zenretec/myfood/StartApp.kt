package com.zenretec.myfood

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import com.zenretec.myfood.app.MFoodActivity
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import com.zenretec.myfood.testing.savePng
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command, not a test (surefire picks it only by name): `mvn -B -o test -Dtest=StartApp`.
 * Runs the real MFoodApp and MFoodActivity under Robolectric against the backend stand-in and the
 * SDK stand-ins, and saves the screen each start reaches: target/start-new-install.png,
 * target/start-logged-in.png, target/start-force-update.png. One start: -Dtest=StartApp#loggedIn.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class StartApp {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    // The clock moves only by await's frames: the onboarding's slides wait for the test.
    @Before
    fun manualClock() {
        compose.mainClock.autoAdvance = false
    }

    @Test
    fun newInstall() = start("new-install", hasContentDescription("1"))

    @Test
    fun loggedIn() {
        app.logIn()
        val banner = app.server.baseUrl + "static/banner-1.png"
        start("logged-in", hasText("Москва"), SemanticsMatcher("$banner decoded") { loader.memoryCache!!.keys.any { it.key == banner } })
    }

    @Test
    fun forceUpdate() {
        app.server.version = "9.0.0"
        start("force-update", hasText(app.string(R.string.force_update_title)))
    }

    private val loader get() = SingletonImageLoader.get(app.app)

    private fun start(name: String, vararg reached: SemanticsMatcher) {
        app.server.log = true
        // Under NATIVE graphics the first decodes racing on Coil's worker threads sometimes abort the JVM
        // ("JniConstants: Class not found: java/nio/FloatBuffer"); one picture decoded to the end first avoids it.
        runBlocking { loader.execute(ImageRequest.Builder(app.app).data(app.server.baseUrl + "static/start.png").build()) }
        ActivityScenario.launch(MFoodActivity::class.java).use { scenario ->
            reached.forEach { compose.await(it) }
            // A second more for the screen's own loading.
            repeat(60) {
                compose.mainClock.advanceTimeByFrame()
                Thread.sleep(20)
            }
            scenario.onActivity { println("Screen saved: " + it.savePng(File("target/start-$name.png")).absolutePath) }
        }
    }
}
