/*
 * Checks the orders feature (the list, repeat, start earlier and paging) with the app's Koin
 * objects and the server kept by AppRule, whose state the tests edit directly. showOrders composes
 * OrderScreen with lambdas that record into calls, so navigating away is asserted as data. Login,
 * ration and chat record fixed strings, while the other two record their argument. Tests that need
 * a user call logIn first, which also saves region 2 as the selected region. Server state is read
 * and written under synchronized(state). Waits either poll the composition through await or drive
 * the main looper through until.
 */
package com.zenretec.myfood.features.order

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewModelScope
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.order.repository.OrderRepository
import com.zenretec.myfood.core.domain.order.usecase.GetOrdersUseCase
import com.zenretec.myfood.core.domain.order.usecase.PagingError
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.features.order.ui.order.OrderScreen
import com.zenretec.myfood.features.order.ui.order.OrderViewModel
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import com.zenretec.myfood.resources.themes.MFoodTheme
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.Order

/**
 * Jobs 19-21 (my orders, repeat an order, start an order earlier) on MFoodApp's Koin: the app's
 * view model and repositories against the backend stand-in. Seed user +79990000000 has order 501
 * (active, started) and 502 (completed, an outdated price whose actual one is 1102); region 2.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h900dp")
class OrdersJobsTest {
    /**
     * Outer rule; the compose rule runs inside it.
     */
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()
    private val calls = mutableListOf<Any>()
    /**
     * A getter, so each use reads the server's current state object.
     */
    private val state get() = app.server.state

    private fun logIn() {
        app.logIn()
        runBlocking {
            val regions = app.get<RegionRepository>()
            // Saves region 2 from the server's list. first throws if it is missing, and the cast
            // fails if the request returned an error.
            regions.setSelectedRegion((regions.getRegions() as Result.Success).data.first { it.regionId == 2 })
        }
    }

    /** Order 501 not started yet: its deliveries moved [days] on. */
    private fun shift501(days: Long) = synchronized(state) { state.orders.getValue(501).deliveries.forEach { it.date = it.date.plusDays(days) } }

    private fun showOrders() = compose.setContent {
        MFoodTheme {
            // The last two lambdas record their argument: the order id from "about" and a
            // CheckoutInitialDataModel from "repeat".
            OrderScreen({ calls += "login" }, { calls += "ration" }, { calls += "chat" }, { calls += it }, { calls += it })
        }
    }

    private fun awaitText(text: String, substring: Boolean = false) {
        compose.await(hasText(text, substring))
        // Auto advance is switched back on after each wait, so later clicks and waitUntil see
        // recompositions without manual frames.
        compose.mainClock.autoAdvance = true
    }
    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    @Test
    fun `my orders - active and completed cards with their deliveries, about opens the details`() {
        logIn()
        showOrders()
        // Expected values come from the server's own data: the first and last delivery dates of
        // 501 and the number dated today or later. For example, one delivery yesterday and four
        // from today onward give left = 4.
        val (first, last, left) = synchronized(state) {
            val ds = state.orders.getValue(501).sorted()
            Triple(ds.first().date, ds.last().date, ds.count { !it.date.isBefore(LocalDate.now()) })
        }
        awaitText("501")
        listOf("«Баланс»", "с ${dayMonth(first)}", "по ${dayMonth(last)}",
            app.app.resources.getQuantityString(R.plurals.deliveries_left, left, left)).forEach { awaitText(it) }
        click(app.string(R.string.order_tab_completed))
        awaitText("502")
        awaitText(app.string(R.string.order_button_repeat_order))
        click(app.string(R.string.order_button_about_order))
        // "About" passes the order id, so calls becomes exactly [502].
        compose.waitUntil(5_000) { calls == listOf<Any>(502) }
    }

    @Test
    fun `a guest sees the login button and the way to the ration`() {
        showOrders()
        awaitText(app.string(R.string.order_not_authorized_empty_state))
        click(app.string(R.string.order_login_button))
        click(app.string(R.string.order_button_select_ration))
        assertEquals(listOf("login", "ration"), calls)
    }

    @Test
    fun `repeat opens checkout with the order's program, meals and length at the actual price, and dishes dated for the menu's day`() {
        logIn()
        showOrders()
        click(app.string(R.string.order_tab_completed))
        awaitText("502")
        click(app.string(R.string.order_button_repeat_order))
        // The repeat request goes over the network, so the looper is driven until the model
        // arrives.
        until { calls.isNotEmpty() }
        val model = calls.single() as CheckoutInitialDataModel
        // The checked fields are program id, label, meals count, length in days and price id, with
        // 1102 as the actual price.
        assertEquals(listOf<Any>(11, "Баланс", 3, 14, 1102), listOf(model.programId, model.label, model.mealsCount, model.programLength, model.priceId))
        // Every dish is dated today, whatever dates the repeated order had.
        assertEquals(setOf(LocalDate.now().toString()), model.dishList.map { it.date }.toSet())
    }

    @Test
    fun `start earlier - a refused date keeps the calendar open with the failure snackbar, an accepted one moves the order`() {
        logIn()
        // Moves every delivery of 501 twelve days ahead so the order counts as not started and the
        // start-early button appears.
        shift501(12)
        showOrders()
        awaitText(app.string(R.string.start_eating_early))
        click(app.string(R.string.start_eating_early))
        val choose = hasText("Выбрать ", substring = true)
        awaitText("Выбрать ", substring = true)
        shift501(-12) // the order has begun meanwhile: the server refuses
        compose.onNode(choose).performClick()
        awaitText("Не удалось перенести доставки. Попробуйте ещё раз.")
        // Moved ahead again so the second pick is accepted. first is read after this, so the
        // comparison is made against the restored start.
        shift501(12)
        val first = first501()
        compose.onNode(choose).performClick()
        awaitText("Доставки успешно перенесены на ", substring = true)
        // The calendar closes only on success, which the disappearance of the choose button shows.
        compose.waitUntil(5_000) { compose.onAllNodes(choose).fetchSemanticsNodes().isEmpty() }
        // The accepted date moved the first delivery earlier.
        assertTrue(first501().isBefore(first))
    }

    @Test
    fun `paging - pages of 20 until the last, the other tab from page 1, a failed page is a network error`() {
        logIn()
        synchronized(state) {
            // Together with 501, 39 copies with ids 9001 to 9039 make 40 active orders, exactly
            // two pages of 20.
            val base = state.orders.getValue(501)
            (1..39).forEach { i ->
                state.orders[9000 + i] = Order(9000 + i, 1, base.price, base.regionId, 3, base.created).apply {
                    statusId = 2
                    deliveries += base.deliveries
                }
            }
        }
        // The use case: 40 active orders are two full pages and no third request; the other tab
        // starts again from page 1; a failed request is a network error.
        val orders = GetOrdersUseCase(app.get<OrderRepository>())
        runBlocking {
            // Each call to the same use case fetches the next page of the active list.
            assertEquals(20, (orders(true) as Result.Success).data.items.size)
            assertEquals(20, (orders(true) as Result.Success).data.items.size)
            // The third request for the active list has nothing left and reports NoMoreData.
            assertEquals(Result.Error(PagingError.NoMoreData), orders(true))
            // Switching to completed orders starts again at page 1, which holds only 502.
            assertEquals(listOf(502), (orders(false) as Result.Success).data.items.map { it.id })
            app.server.stop()
            // With the server stopped, the failed request maps to PagingError.Network.
            assertEquals(Result.Error(PagingError.Network), orders(true))
        }
    }

    @Test
    fun `the view model appends the next page on reaching the end and stops after the last`() {
        logIn()
        synchronized(state) {
            // 24 copies plus 501 make 25 active orders: one full page of 20, then a page of 5.
            val base = state.orders.getValue(501)
            (1..24).forEach { i ->
                state.orders[9000 + i] = Order(9000 + i, 1, base.price, base.regionId, 3, base.created).apply {
                    statusId = 2
                    deliveries += base.deliveries
                }
            }
        }
        val vm = app.get<OrderViewModel>()
        // Collecting state in the view model's own scope keeps its flow active with no
        // composition.
        vm.state.launchIn(vm.viewModelScope)
        // The first load brings 20 active orders and the single completed order 502.
        until { vm.state.value.activeOrders.size == 20 && vm.state.value.inactiveOrders.size == 1 }
        vm.loadMoreOrders()
        // The second page appends the remaining 5, for 25 in total.
        until { vm.state.value.activeOrders.size == 25 && !vm.state.value.isLoading }
        // A further call after the last page must leave the list unchanged; the next line checks
        // that the loading flag clears.
        vm.loadMoreOrders()
        until { !vm.state.value.isLoading }
        // Expected order: 9024 down to 9001, then 501, with no duplicates from the extra load.
        assertEquals((9024 downTo 9001).toList() + 501, vm.state.value.activeOrders.map { it.orderId })
    }

    /**
     * The earliest delivery date of order 501, read under the state lock.
     */
    private fun first501() = synchronized(state) { state.orders.getValue(501).sorted().first().date }

    /**
     * Day number and Russian month name, as the order card prints its dates.
     */
    private fun dayMonth(d: LocalDate) = d.format(DateTimeFormatter.ofPattern("d MMMM", Locale("ru")))

    /** Runs the main looper (the view model's scope) until [done]; the network is real. */
    private fun until(done: () -> Boolean) {
        // 15 s deadline; on expiry check throws IllegalStateException with "timed out".
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // idleFor moves the Robolectric main looper 10 ms and runs the tasks due; the sleep
            // gives the real network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }
}
