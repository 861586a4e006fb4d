package com.zenretec.myfood.features.address

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.mapview.MapView
import com.zenretec.myfood.R
import com.zenretec.myfood.core.di.appModule
import com.zenretec.myfood.core.di.polygonsModule
import com.zenretec.myfood.core.di.regionModule
import com.zenretec.myfood.core.di.userModule
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.address.repository.AddressRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.navigation.Screens
import com.zenretec.myfood.features.address.di.addressModule
import com.zenretec.myfood.features.checkout.domain.LoadAddressesUseCase
import com.zenretec.myfood.features.profile.ui.address.MyAddressesScreen
import com.zenretec.myfood.features.profile.ui.address.MyAddressesViewModel
import com.zenretec.myfood.resources.themes.MFoodTheme
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.compose.KoinContext
import org.koin.core.module.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import unnamed.AddAddressScreenWrapper

/**
 * Jobs 17-18 on the map screen and the address list, with the app's view models and repositories
 * against the backend stand-in and the MapKit stand-in; the demo user is logged in, region 2
 * (Moscow) selected.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class AddressJobsTest {
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()
    private var saved = 0
    private var deleted: Long? = null
    private val continueText get() = app.string(R.string.continue_text)

    @Before
    fun logIn() {
        startKoin {
            androidContext(app.app)
            modules(appModule, userModule, regionModule, polygonsModule, addressModule, module {
                factory { LoadAddressesUseCase(get(), get()) }
                viewModel { MyAddressesViewModel(get(), get()) }
            })
        }
        app.logIn()
        runBlocking {
            val regions = app.get<RegionRepository>()
            regions.setSelectedRegion((regions.getRegions() as Result.Success).data.first { it.regionId == 2 })
        }
    }

    private fun serverAddresses() = runBlocking {
        (app.get<AddressRepository>().getUserAddresses(1, 100, 2) as Result.Success).data
    }

    private fun openMap(args: Screens.AddAddressScreen = Screens.AddAddressScreen()) = compose.setContent {
        KoinContext { MFoodTheme { AddAddressScreenWrapper(onDone = { saved++ }, onDeletedDone = { deleted = it }, args = args) } }
    }

    /** Drops the map's camera on a point, as a finished drag does. */
    private fun moveMap(lat: Double, lon: Double) = compose.runOnUiThread {
        compose.activity.findViewById<MapView>(R.id.mapView)!!.map.move(CameraPosition(Point(lat, lon), 17f, 0f, 0f), null, null)
    }

    /** Waits for work the view models resume on the main looper. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); condition() }
    private fun mapButton() = compose.onNodeWithText(continueText)
    private fun awaitText(text: String) = compose.await(hasText(text))
    private fun awaitButton(enabled: Boolean) = compose.await(hasText(continueText) and if (enabled) isEnabled() else isNotEnabled())

    @Test
    fun `adding an address - a suggestion, the flat required, saved on the server, done`() {
        openMap()
        compose.onNodeWithText(app.string(R.string.address_placeholder)).performClick()
        compose.onNode(hasSetTextAction() and isEnabled()).performTextInput("тверская 13")
        awaitText("Тверская улица, 13")
        compose.onNodeWithText("Тверская улица, 13").performClick()
        awaitButton(enabled = true)
        mapButton().performClick()
        // The flat is required: the form stays open and nothing is sent.
        compose.onAllNodesWithText(continueText).onLast().performClick()
        awaitText(app.string(R.string.fill_flat))
        assertEquals(0, saved)
        compose.onNode(hasSetTextAction() and hasText(app.string(R.string.flat))).performTextInput("12")
        compose.onAllNodesWithText(continueText).onLast().performClick()
        waitFor { saved == 1 }
        val added = serverAddresses().single { it.name == "Москва, Тверская улица, 13" }
        assertEquals(listOf("Москва", "Тверская улица", "13", "12"), listOf(added.city, added.street, added.building, added.flat))
    }

    @Test
    fun `the map's checks - no house, then out of the delivery area, then a house inside it`() {
        openMap()
        // The region centre lies by no house.
        awaitButton(enabled = false)
        moveMap(55.789, 49.1199) // a house in Kazan, outside Moscow's areas
        awaitText(app.string(R.string.out_of_polygon))
        mapButton().assertIsNotEnabled()
        moveMap(55.7575, 37.6138)
        awaitButton(enabled = true)
        mapButton().assertIsEnabled()
    }

    @Test
    fun `editing an address is saved, deleting asks first, then hands its id back`() {
        val home = serverAddresses().single()
        openMap(Screens.AddAddressScreen(true, home, true))
        compose.onNode(hasSetTextAction() and hasText(app.string(R.string.flat))).performTextReplacement("49")
        awaitButton(enabled = true)
        compose.onAllNodesWithText(continueText).onLast().performClick()
        waitFor { saved == 1 }
        assertEquals("49", serverAddresses().single().flat)
        mapButton().performClick()
        compose.onNodeWithText("Удалить адрес").performClick()
        compose.onNodeWithText("Отменить").performClick()
        compose.onNodeWithText("Удалить адрес").performClick()
        assertEquals(null, deleted)
        compose.onNodeWithText("Подтвердить").performClick()
        compose.waitForIdle()
        assertEquals(home.id, deleted)
    }

    @Test
    fun `my addresses - a deleted address can be brought back, else it is deleted on the server`() {
        var deletedId by mutableStateOf<Long?>(null)
        compose.setContent {
            KoinContext { MFoodTheme { MyAddressesScreen({}, {}, {}, addressDeletedResult = deletedId) } }
        }
        awaitText("Дом")
        val home = serverAddresses().single()
        deletedId = home.id
        awaitText("Адрес ${home.name} удалён")
        compose.onNodeWithText("Дом").assertDoesNotExist()
        compose.onNodeWithText("Отменить").performClick()
        awaitText("Дом")
        compose.mainClock.advanceTimeBy(10_000)
        assertEquals(listOf(home.id), serverAddresses().map(Address::id))
        deletedId = null
        compose.waitForIdle()
        deletedId = home.id
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Дом").fetchSemanticsNodes().isEmpty() }
        compose.mainClock.advanceTimeBy(10_000)
        waitFor { serverAddresses().isEmpty() }
    }
}
