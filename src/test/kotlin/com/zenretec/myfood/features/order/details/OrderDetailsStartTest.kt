/*
 * Runs order-detail flows through the full MFoodActivity, tapping the texts a user would see and
 * checking the outcome both on screen and in app.server's records. inDetails logs in, launches the
 * activity, opens the orders tab and an order's details, and runs the test body while the scenario
 * is still open. openDelivery finds order 501's first delivery after tomorrow on the server, taps
 * its card by number and returns that record. Server reads are made while holding a lock on
 * app.server.state.
 */
package com.zenretec.myfood.features.order.details

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenretec.myfood.R
import com.zenretec.myfood.app.MFoodActivity
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import java.time.LocalDate
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubserver.Delivery

/**
 * Jobs 20 and 22-24 from the app's start: the orders tab opens order 501's details, which explain how to cancel,
 * take a pause and change a delivery, and order 502's, which offer to repeat it.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h900dp")
class OrderDetailsStartTest {
    @get:Rule(order = 0) val app = AppRule()
    /**
     * An empty compose rule, because ActivityScenario launches the real activity and the rule only
     * finds and drives its nodes.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Waits until the text appears, then clicks its first match, scrolling it into view first when
     * asked; substring is passed to both the wait and the lookup.
     */
    private fun tap(text: String, scroll: Boolean = false, substring: Boolean = false) {
        compose.await(hasText(text, substring))
        compose.onAllNodesWithText(text, substring).onFirst().apply { if (scroll) performScrollTo() }.performClick()
    }

    /** Opens the sheet of order 501's first delivery after tomorrow (changeable at any hour); its record on the server. */
    private fun openDelivery(): Delivery {
        // Reads order 501's sorted deliveries while holding the server state's lock; getValue
        // throws if the order is missing.
        val all = synchronized(app.server.state) { app.server.state.orders.getValue(501).sorted() }
        // The card label uses the delivery's position in that sorted list plus one, so if the
        // third delivery is the first after tomorrow, the tap targets text starting "<delivery> 3
        // ·". The server record is returned.
        return all.first { it.date > LocalDate.now().plusDays(1) }.also { tap("${app.string(R.string.delivery)} ${all.indexOf(it) + 1} ·", true, true) }
    }

    /** Logs in and opens order 501's details from the orders tab, then runs [then] with the app still up. */
    private fun inDetails(then: () -> Unit) {
        app.logIn()
        // use closes the scenario once the test body returns or throws.
        ActivityScenario.launch(MFoodActivity::class.java).use {
            tap(app.string(R.string.destination_top_order))
            tap(app.string(R.string.order_button_about_order))
            then()
        }
    }

    @Test
    fun `order details open from the orders tab and show how to cancel`() = inDetails {
        tap(app.string(R.string.cancel_order), scroll = true)
        compose.await(hasText(app.string(R.string.how_to_cancel_order)))
    }

    @Test
    fun `the pause calendar asks for a delivery before saving, a delivery paused from its sheet shows the snackbar`() = inDetails {
        val takePause = app.string(R.string.banner_coins_pause_button_take_pause)
        compose.await(hasText(takePause))
        // Invokes the click action directly rather than injecting a touch at the node's center.
        compose.onNodeWithText(takePause).performSemanticsAction(SemanticsActions.OnClick)
        compose.await(hasContentDescription("Next Month")) // the month of the pause calendar
        tap("Выберите доставки")
        // Saving without a delivery chosen shows the error, and the pause calendar stays open.
        compose.await(hasText("Необходимо выбрать доставку"))
        compose.onNodeWithContentDescription("Next Month").assertExists()
        compose.onNodeWithContentDescription("Close").performClick()
        openDelivery()
        // Freezes the delivery from its own sheet rather than from the pause calendar.
        tap(app.string(R.string.order_freeze_title))
        tap("Пропустить доставку", substring = true)
        compose.await(hasText("Заморозка доставки оформлена"))
    }

    @Test
    fun `a delivery's courier comment and interval are changed in its sheets and saved on the server`() = inDetails {
        // d is the server's record, re-read below under the lock to see the server's changes to
        // it.
        val d = openDelivery()
        tap(app.string(R.string.comment_to_courier))
        compose.onNode(hasSetTextAction()).performTextInput("Позвонить за час")
        tap(app.string(R.string.save))
        // takeIf turns false into null, so await polls until the server's record holds the new
        // comment.
        await { synchronized(app.server.state) { d.comment == "Позвонить за час" }.takeIf { it } }
        // Advances one frame so the details reload after the save can go on.
        compose.mainClock.advanceTimeByFrame() // the details reload: the cards show again once it is done
        // Opens the delivery again, because the reload replaces the cards.
        openDelivery()
        compose.await(hasText("Позвонить за час")) // shown in the delivery's sheet
        tap(app.string(R.string.delivery_interval))
        tap("12:00-14:00")
        // The confirm button's label repeats the chosen interval.
        tap("${app.string(R.string.select)} 12:00-14:00")
        // 12 * 3600 = 43200, the server storing the start time as seconds since midnight.
        await { synchronized(app.server.state) { d.timeStart == 12 * 3600 }.takeIf { it } }
        // The card shows the interval followed by a comma and the rest of its text.
        compose.await(hasText("12:00-14:00,", substring = true)) // the delivery's card
    }

    @Test
    fun `a completed order the list offers to repeat offers it in its details, which lead to checkout`() {
        app.logIn()
        ActivityScenario.launch(MFoodActivity::class.java).use {
            tap(app.string(R.string.destination_top_order))
            tap(app.string(R.string.order_tab_completed))
            // The completed tab's list already offers to repeat the order.
            compose.await(hasText(app.string(R.string.order_button_repeat_order)))
            tap(app.string(R.string.order_button_about_order))
            compose.await(hasText("${app.string(R.string.order_details_title)} 502"))
            // Waits until no about-order button is left, so the details screen has replaced the
            // list before the next tap looks for the repeat button on it.
            compose.waitUntil(10_000) { compose.onAllNodesWithText(app.string(R.string.order_button_about_order)).fetchSemanticsNodes().isEmpty() }
            tap(app.string(R.string.order_button_repeat_order), scroll = true)
            compose.await(hasText(app.string(R.string.checkout)))
        }
    }
}
