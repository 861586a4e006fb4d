/*
 * Starts MFoodActivity as the seeded, logged-in user and walks from the orders tab through
 * repeating order 502 into checkout. There it adds an address, waits for the preselected interval,
 * reopens the folded delivery block and picks another interval. tap waits for its text before
 * clicking, so each step also waits for the screen the previous step opened.
 */
package com.zenretec.myfood.features.order

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenretec.myfood.R
import com.zenretec.myfood.app.MFoodActivity
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Jobs 19-20 from the app's start: the orders tab of the seeded user, repeat into checkout, where an interval is picked. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h900dp")
class OrdersStartTest {
    /**
     * Outer rule; the compose rule and the activity run inside it.
     */
    @get:Rule(order = 0) val app = AppRule()
    /**
     * Empty compose rule: ActivityScenario launches the real activity, and the rule only finds and
     * drives its composition.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Waits until the text exists before clicking it, so the click does not race a screen still
     * loading.
     */
    private fun tap(text: String) {
        compose.await(hasText(text))
        compose.onNodeWithText(text).performClick()
    }

    @Test
    fun `the orders tab lists the user's orders and repeat opens checkout with the order's program, whose interval sheet confirms a pick`() {
        app.logIn()
        // use closes the scenario when the block ends, including on a failed wait.
        ActivityScenario.launch(MFoodActivity::class.java).use {
            tap(app.string(R.string.destination_top_order))
            compose.await(hasText("501"))
            tap(app.string(R.string.order_tab_completed))
            compose.await(hasText("502"))
            tap(app.string(R.string.order_button_repeat_order))
            compose.await(hasText(app.string(R.string.checkout)))
            compose.await(hasText("Баланс", substring = true))
            tap(app.string(R.string.add_address))
            tap("Москва, ул. Тверская, д. 7")
            tap(app.string(R.string.select))
            compose.await(hasText(", 10:00-12:00", substring = true)) // the preselected interval has come
            // The interval label disappears once the block has folded.
            compose.waitUntil(10_000) { compose.onAllNodesWithText(app.string(R.string.delivery_interval)).fetchSemanticsNodes().isEmpty() }
            // The block folds once address, date and interval are set; its chevron (48 dp, centred at the row's end) opens it.
            val top = compose.onNodeWithText(app.string(R.string.first_delivery)).fetchSemanticsNode().boundsInRoot.top
            val bottom = compose.onNode(hasText(", 10:00-12:00", substring = true)).fetchSemanticsNode().boundsInRoot.bottom
            compose.onRoot().performTouchInput { click(Offset(width - 44.dp.toPx(), (top + bottom) / 2)) }
            tap(app.string(R.string.delivery_interval))
            tap("12:00-14:00")
            // The confirm button's label joins the select text and the chosen interval.
            tap("${app.string(R.string.select)} 12:00-14:00")
            // The block's editable interval field now shows the new pick.
            compose.await(hasText("12:00-14:00") and hasSetTextAction()) // the block's interval field
        }
    }
}
