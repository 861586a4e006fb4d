/*
 * Runs the ration tab against the app's real Koin modules and the server kept by AppRule, covering
 * the region shown and chosen, nearest-region detection, stories and bonuses. showRation composes
 * RationScreenWrapper with a view model from Koin and sends program taps through
 * navigateToProgram. Every NavigationAction the navigator emits, and each login request, is
 * recorded in calls. Tests wait for screen text with await, poll view model state with waitFor,
 * and read saved region choices back through the RegionRepository from Koin. Koin is started
 * before each test, and a test may replace a binding afterwards with loadKoinModules.
 */
package com.zenretec.myfood.features.main

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.net.NetworkCapabilities
import androidx.activity.ComponentActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.common.api.ApiException
import com.zenretec.myfood.R
import com.zenretec.myfood.core.di.appModule
import com.zenretec.myfood.core.di.regionModule
import com.zenretec.myfood.core.di.userModule
import com.zenretec.myfood.core.di.versionModule
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.navigation.MainCoreNavigator
import com.zenretec.myfood.core.navigation.NavigationAction
import com.zenretec.myfood.core.navigation.Screens
import com.zenretec.myfood.core.navigation.navigateToProgram
import com.zenretec.myfood.features.auth.di.authModule
import com.zenretec.myfood.features.main.di.rationModule
import com.zenretec.myfood.features.main.domain.model.Location
import com.zenretec.myfood.features.main.domain.repository.LocationRepository
import com.zenretec.myfood.features.main.ui.ration.RationScreenWrapper
import com.zenretec.myfood.features.main.ui.ration.RationViewModel
import com.zenretec.myfood.features.main.ui.ration.model.RationState
import com.zenretec.myfood.features.profile.di.profileModule
import com.zenretec.myfood.resources.themes.MFoodTheme
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Jobs 9-12 (ration tab, delivery region, stories, bonuses) with the app's Koin modules against the
 * backend stand-in. The tab is composed as its destination in NavDestinations composes it (that file
 * is not in the build yet). Seed: region 2 Москва has banners for programs 11, 21, 31; region 5
 * Санкт-Петербург for 11, 21; 7 Казань for 11, 22; user +79990000000 has 500 bonuses.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class RationJobsTest {
    /**
     * Order 0 makes AppRule the outer rule, so the compose rule starts inside it and finishes
     * before it.
     */
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()
    /**
     * Navigation actions and the "login" marker, in the order they arrive.
     */
    private val calls = mutableListOf<Any>()
    /**
     * Assigned during showRation's composition, so programs() and direct state reads work only
     * after showRation has run.
     */
    private lateinit var vm: RationViewModel

    @Before
    fun start() {
        // Loads the same modules the app uses. The region-detect test later swaps
        // LocationRepository on top of them.
        startKoin {
            androidContext(app.app)
            modules(appModule, userModule, regionModule, authModule, rationModule, profileModule, versionModule)
        }
    }

    private fun showRation() = compose.setContent {
        MFoodTheme {
            // koinViewModel resolves the view model inside the composition; keeping it in vm lets
            // the test read its state and call its methods.
            vm = koinViewModel()
            val state = vm.state.collectAsStateWithLifecycle()
            val navigator = MainCoreNavigator(Screens.RationScreen, rememberNavController())
            // Collecting navigationActions records each action the tab triggers, such as the
            // ProgramScreen navigation after a banner tap.
            LaunchedEffect(Unit) { navigator.navigationActions.collect { calls += it } }
            RationScreenWrapper(
                onRationItemClick = { id, color -> vm.launchWithErrorHandling { navigateToProgram(state, navigator, id, color) } },
                onNavigateToLogin = { calls += "login" },
                viewModel = vm,
                state = state,
            )
        }
    }

    /**
     * Blocks until a node with exactly this text exists.
     */
    private fun awaitText(text: String) = compose.await(hasText(text))
    /** [await] drives the clock by hand; [settle] lets it run again so a sheet finishes opening first. */
    private fun click(text: String, settle: Boolean = true) {
        // With settle false, the clock stays on manual advance, as await leaves it, so timed
        // content such as story slides moves only when the test advances the clock.
        compose.mainClock.autoAdvance = settle
        // With auto advance on, waitForIdle lets pending animations, such as a sheet opening,
        // finish before the click lands.
        if (settle) compose.waitForIdle()
        compose.onNodeWithText(text).performClick()
    }
    /**
     * The cast to Show throws while the state is anything else; waitFor turns that exception into
     * "not yet".
     */
    private fun programs() = (vm.state.value as RationState.Show).items.map { it.rationId }

    /** Waits, running the main looper (where the view models' coroutines resume), until [done]. */
    private fun waitFor(done: () -> Boolean) = compose.waitUntil(10_000) {
        // Runs every task queued on the main looper on each poll, so coroutine continuations
        // posted there make progress.
        shadowOf(Looper.getMainLooper()).idle()
        // A thrown exception, such as the cast in programs(), counts as false, so polling
        // continues instead of failing early.
        runCatching(done).getOrDefault(false)
    }
    /**
     * Resolved from AppRule's Koin on every read.
     */
    private val regions get() = app.get<RegionRepository>()

    @Test
    fun `ration tab shows the default region's programs, a tap opens the program with its id, region and colour`() {
        // The active network is given a VPN transport, so the tab shows its
        // ration_vpn_enabled_info notice.
        val cm = app.app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        })
        showRation()
        awaitText("Москва")
        awaitText(app.string(R.string.ration_vpn_enabled_info))
        // The default region's programs, in the order the view model lists them.
        waitFor { programs() == listOf(11, 21, 31) }
        // Banners are matched as clickable nodes with an empty content description; the first one
        // belongs to program 11.
        val banner = hasContentDescriptionExactly("") and hasClickAction()
        compose.await(banner)
        compose.onAllNodes(banner)[0].performClick()
        waitFor { calls.isNotEmpty() }
        // The navigation carries program 11, region id 2 and the banner colour, all taken from the
        // tapped item and the selected region.
        assertEquals(Screens.ProgramScreen(11, 2, 0xFF2E7D32), (calls[0] as NavigationAction.Navigate).destination)
    }

    @Test
    fun `the region list keeps the chosen region and the tab reloads for it`() {
        showRation()
        awaitText("Москва")
        click("Москва")
        awaitText(app.string(R.string.region_title))
        awaitText("Санкт-Петербург") // the list arrives from the server after the sheet's title
        click("Санкт-Петербург")
        awaitText("Санкт-Петербург")
        // The wait also requires the region sheet to be closed, which shows that the pick has
        // finished.
        waitFor { programs() == listOf(11, 21) && !(vm.state.value as RationState.Show).showSelectRegionBottomSheet }
        // The pick must both save region 5 and mark it as confirmed.
        runBlocking { assertTrue(regions.getSelectedRegion()?.regionId == 5 && regions.isRegionConfirmed()) }
    }

    @Test
    fun `nearest region asks for the location permission, Play services then fail and the prompt stays hidden`() {
        showRation()
        awaitText("Москва")
        val fine = Manifest.permission.ACCESS_FINE_LOCATION
        // The tab requests fine location on its own once shown; waiting for that request ensures
        // the grant below answers it.
        waitFor { shadowOf(compose.activity).lastRequestedPermission?.requestedPermissions?.contains(fine) == true }
        // The grant is recorded on the shadow application, and the result is then delivered
        // directly to the activity with the recorded request code.
        shadowOf(app.app).grantPermissions(fine)
        // onRequestPermissionsResult is deprecated on ComponentActivity; the suppression covers
        // only this call.
        @Suppress("DEPRECATION")
        compose.activity.onRequestPermissionsResult(
            shadowOf(compose.activity).lastRequestedPermission.requestCode, arrayOf(fine), intArrayOf(PackageManager.PERMISSION_GRANTED),
        )
        // The request reaches Play services (the manifest carries their version), which are not installed under
        // Robolectric: the task fails with their ApiException; LocationDataSource lets it propagate and
        // NearestRegionViewModel's handler logs it.
        waitFor { ShadowLog.getLogsForTag("RegionConfirmationViewModal").any { it.throwable is ApiException } }
        // With no location obtained, no text containing "Ваш город" is ever composed.
        assertTrue(compose.onAllNodes(hasText("Ваш город", substring = true)).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun `region detect outside every area offers the nearest region, and confirming keeps it`() {
        // Nizhny Novgorod lies in no delivery area; of the region centres Kazan is the nearest.
        loadKoinModules(module {
            // Replaces the location source with a fixed point, so detection runs without Play
            // services.
            single<LocationRepository> {
                object : LocationRepository {
                    override suspend fun getCurrentLocation() = Result.Success(Location(longitude = 44.0059, latitude = 56.3269))
                }
            }
        })
        showRation()
        // The modal's title, formatted with the name of the nearest region.
        awaitText(app.app.getString(R.string.region_modal_title, "Казань"))
        click(app.string(R.string.confirm))
        awaitText("Казань")
        // The programs of Казань, which the tab loads after the confirmation.
        waitFor { programs() == listOf(11, 22) }
        // Confirming saves region 7 and marks it as confirmed.
        runBlocking { assertTrue(regions.getSelectedRegion()?.regionId == 7 && regions.isRegionConfirmed()) }
    }

    @Test
    fun `a story opens in the viewer and its slides are marked shown as they play`() {
        showRation()
        awaitText("Акции")
        // Without settling, the clock stays manual, so the story's slides advance only through
        // advanceTimeBy below.
        click("Акции", settle = false)
        compose.await(hasContentDescriptionExactly("Close"))
        // Moves frame time 5 500 ms ahead so the viewer plays its slides.
        compose.mainClock.advanceTimeBy(5_500)
        // Reads the server's state under the same lock this test class uses for every access to
        // it.
        waitFor { synchronized(app.server.state) { app.server.state.shownSlides.containsAll(listOf("0:101", "0:102")) } }
        compose.onNode(hasContentDescriptionExactly("Close")).performClick()
        // Closing the viewer clears selectedStoryId in the view model.
        waitFor { (vm.state.value as RationState.Show).selectedStoryId == null }
    }

    @Test
    fun `bonuses - a guest gets the login button, a logged-in user the balance`() {
        showRation()
        awaitText("О бонусах")
        click("О бонусах")
        // No logIn was made, so the bonus sheet offers login instead of a balance.
        awaitText(app.string(R.string.bonus_button_login))
        click(app.string(R.string.bonus_button_login))
        // Only the login marker is recorded: the tap requests navigation to login and triggers
        // nothing else.
        assertEquals(listOf<Any>("login"), calls)
    }

    @Test
    fun `bonuses of a logged-in user show in the top bar and the sheet`() {
        // Logged in before composing, so the first load already sees the user.
        app.logIn()
        showRation()
        // The top bar shows the balance as a tappable text.
        awaitText("500 бонусов")
        click("500 бонусов")
        awaitText(app.string(R.string.bonuses_banner_balance))
        awaitText("500")
        awaitText(app.string(R.string.bonus_button_ok))
    }
}
