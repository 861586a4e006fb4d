package com.zenretec.myfood.testing

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.koin.core.annotation.KoinInternalApi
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
        server.stop() // first, so that requests still running fail rather than feed the app's flows
        // MFoodApp's own flows run on Dispatchers.Default and read Koin: let what is under way finish first
        repeat(3) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100) }
        stopKoin()
        forgetKoinInCompose()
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

/**
 * koin-compose keeps the first Koin it sees as the default of LocalKoinApplication/LocalKoinScope;
 * Robolectric keeps that class between tests, so the next test's Koin is read afresh.
 */
@OptIn(KoinInternalApi::class)
private fun forgetKoinInCompose() {
    val locals = Class.forName("org.koin.compose.KoinApplicationKt")
    val holderField = CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }
    mapOf<String, () -> Any>(
        "LocalKoinApplication" to { GlobalContext.get() },
        "LocalKoinScope" to { GlobalContext.get().scopeRegistry.rootScope },
    ).forEach { (name, current) ->
        val local = locals.getDeclaredField(name).apply { isAccessible = true }.get(null)
        val holder = holderField.get(local)
        holder.javaClass.getDeclaredField("current\$delegate").apply { isAccessible = true }.set(holder, lazy(current))
    }
}

/**
 * Steps one frame at a time until a node matches (real-time timeout; the network is real). The
 * clock never runs ahead, so timed content (stories, delays) is seen as a user sees it; set
 * mainClock.autoAdvance = false for the whole test to keep it so between the steps.
 */
fun ComposeTestRule.await(matcher: SemanticsMatcher, timeoutMillis: Long = 10_000) {
    val autoAdvance = mainClock.autoAdvance
    mainClock.autoAdvance = false
    try {
        val end = System.currentTimeMillis() + timeoutMillis
        while (onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
            check(System.currentTimeMillis() < end) { "Nothing matches ${matcher.description}" }
            mainClock.advanceTimeByFrame()
            Thread.sleep(5)
        }
    } finally {
        mainClock.autoAdvance = autoAdvance
    }
}

/** Polls [what] until it gives a value, running the main looper (where the view models' coroutines resume) between tries. */
fun <T : Any> await(what: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        what()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Draws the activity's window into a PNG; needs @GraphicsMode(NATIVE). */
fun Activity.savePng(file: File): File {
    val view = window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    file.absoluteFile.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
