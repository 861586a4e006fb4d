package com.zenretec.myfood.features.address

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.mapview.MapView
import com.zenretec.myfood.R
import com.zenretec.myfood.app.MFoodActivity
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.address.repository.AddressRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.testing.AppRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Jobs 17-18 from the app's start (the demo user logged in): profile, my addresses, the map screen
 * on the MapKit stand-in, against the backend stand-in.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class AddressJobsTest {
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MFoodActivity>
    private val continueText get() = app.string(R.string.continue_text)

    @After
    fun close() = scenario.close()

    private data class User(val phone: String, val regionId: Int, val region: String, val label: String)
    /** Whose addresses: the demo user's home in Moscow unless a test picks another seed user. */
    private var user = User("+79990000000", 2, "Москва", "Дом")

    private fun serverAddresses() = runBlocking {
        (app.get<AddressRepository>().getUserAddresses(1, 100, user.regionId) as Result.Success).data
    }

    /** Profile, then my addresses, as a logged-in person opens them. */
    private fun openMyAddresses() {
        app.logIn(user.phone)
        // The user's region chosen before (else the ration tab's default region may land after the profile's and win)
        runBlocking { app.get<RegionRepository>().run { setSelectedRegion((getRegions() as Result.Success).data.first { it.regionId == user.regionId }) } }
        scenario = ActivityScenario.launch(MFoodActivity::class.java)
        awaitText(user.region) // the ration tab has selected the region whose addresses the list shows
        tap(app.string(R.string.destination_top_profile))
        tap(app.string(R.string.profile_addresses))
        awaitText(user.label)
    }

    private fun openMap() {
        openMyAddresses()
        tap("Добавить адрес")
        awaitText(app.string(R.string.address_placeholder))
    }

    private fun tap(text: String) {
        awaitText(text)
        compose.onNodeWithText(text).performClick()
    }

    /** Drops the map's camera on a point, as a finished drag does. */
    private fun moveMap(lat: Double, lon: Double) = scenario.onActivity {
        it.findViewById<MapView>(R.id.mapView)!!.map.move(CameraPosition(Point(lat, lon), 17f, 0f, 0f), null, null)
    }

    /** Waits for work the view models resume on the main looper. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); compose.mainClock.advanceTimeBy(100); condition() }
    /** Back in the list: the address's label shows once, on its row. */
    private fun awaitList() = waitFor { compose.onAllNodesWithText(user.label).fetchSemanticsNodes().size == 1 }
    private fun mapButton() = compose.onNodeWithText(continueText)
    private fun sheetButton() = compose.onAllNodesWithText(continueText).onLast()
    private fun awaitText(text: String) = waitFor { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    private fun awaitButton(enabled: Boolean) = waitFor {
        compose.onAllNodes(hasText(continueText) and if (enabled) isEnabled() else isNotEnabled()).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun `adding from my addresses - a suggestion, the flat required, saved on the server, back in the list`() {
        openMap()
        compose.onNodeWithText(app.string(R.string.address_placeholder)).performClick()
        waitFor { compose.onAllNodes(hasSetTextAction() and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction() and isEnabled()).performTextInput("тверская 13")
        awaitText("Тверская улица, 13")
        compose.onNodeWithText("Тверская улица, 13").performClick()
        awaitButton(enabled = true)
        mapButton().performClick()
        // The flat is required: the form stays open and nothing is sent.
        sheetButton().performClick()
        awaitText(app.string(R.string.fill_flat))
        assertEquals(1, serverAddresses().size)
        compose.onNode(hasSetTextAction() and hasText(app.string(R.string.flat))).performTextInput("12")
        sheetButton().performClick()
        // "address_saved" reloads the list.
        waitFor { compose.onAllNodesWithText("Москва, Тверская улица, 13").fetchSemanticsNodes().isNotEmpty() }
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
    fun `editing from my addresses keeps its place and saves flat and comment, deleting asks first, can be undone, else reaches the server`() {
        // Иван's region (St Petersburg) has its centre away from the map's first point, where a camera put back shows.
        user = User("+79990000001", 5, "Санкт-Петербург", "Работа")
        openMyAddresses()
        val seed = serverAddresses().single()
        tap(user.label)
        awaitText(app.string(R.string.flat))
        compose.onNode(hasSetTextAction() and hasText(app.string(R.string.flat))).performTextReplacement("49")
        compose.onNode(hasSetTextAction() and hasText(app.string(R.string.help_courier))).performTextReplacement("Код 49")
        awaitButton(enabled = true)
        sheetButton().performClick()
        waitFor { serverAddresses().single().flat == "49" }
        val home = serverAddresses().single()
        // Only flat and comment changed: the street, house and point are the ones the address had.
        assertEquals(listOf(seed.street, seed.building, seed.latitude, seed.longitude, "Код 49"),
            listOf(home.street, home.building, home.latitude, home.longitude, home.comment))
        awaitList()
        fun delete() {
            tap(user.label)
            tap("Удалить адрес")
            tap("Подтвердить")
            awaitText("Адрес ${home.name} удалён")
        }
        tap(user.label)
        tap("Удалить адрес")
        tap("Отменить")
        awaitText(app.string(R.string.flat))
        compose.onNodeWithText("Удалить адрес").assertExists()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        awaitList()
        delete()
        compose.onNodeWithText(user.label).assertDoesNotExist()
        tap("Отменить")
        awaitList()
        compose.mainClock.advanceTimeBy(10_000)
        assertEquals(listOf(home.id), serverAddresses().map(Address::id))
        delete()
        compose.mainClock.advanceTimeBy(10_000)
        waitFor { serverAddresses().isEmpty() }
    }
}
