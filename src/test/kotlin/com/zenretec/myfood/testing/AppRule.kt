package com.zenretec.myfood.testing

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import stubs.keystore.AndroidKeyStoreProvider
import stubserver.StubServer

/**
 * The app as it starts, against the backend stand-in. Before each test: starts [server] on a free
 * port, points BuildConfig's API base (mfood.api.base) at it, installs the key-store stand-in and
 * creates the real MFoodApp (robolectric.properties sets lazyApplication=ON, so nothing creates it
 * earlier), allowed to post notifications as the splash asks. After each test: stopKoin(), server stops.
 * Use it as the outer rule: `@get:Rule(order = 0) val app = AppRule()`, then e.g.
 * `@get:Rule(order = 1) val compose = createEmptyComposeRule()` and ActivityScenario.launch(MFoodActivity::class.java).
 */
class AppRule : ExternalResource() {
    lateinit var server: StubServer
        private set
    val app: Application get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        server = StubServer().start()
        System.setProperty("mfood.api.base", server.baseUrl)
        AndroidKeyStoreProvider.install()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    override fun after() {
        stopKoin()
        server.stop()
        System.clearProperty("mfood.api.base")
    }

    /** An instance from the running app's Koin. */
    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** Logs in with the app's own AuthRepository and the code the server "sent by SMS". */
    fun logIn(phone: String = "+79990000000") = runBlocking {
        val auth = get<AuthRepository>()
        val session = (auth.requestCode(phone, false) as Result.Success).data
        check(auth.confirmCode(session.state, server.lastCode(phone)!!.toInt()) is Result.Success)
    }

    fun string(id: Int): String = app.getString(id)
}

/** Waits (real time; the network is real) until a node matches. */
fun ComposeTestRule.await(matcher: SemanticsMatcher, timeoutMillis: Long = 10_000) =
    waitUntil(timeoutMillis) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

/** Draws the activity's window into a PNG; needs @GraphicsMode(NATIVE). */
fun Activity.savePng(file: File): File {
    val view = window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    file.absoluteFile.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
