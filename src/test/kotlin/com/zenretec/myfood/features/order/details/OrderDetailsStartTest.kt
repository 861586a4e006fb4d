package com.zenretec.myfood.features.order.details

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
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

/** Jobs 22 and 23 from the app's start: the orders tab opens order 501's details, which explain how to cancel and take a pause. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h900dp")
class OrderDetailsStartTest {
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun tap(text: String, scroll: Boolean = false) {
        compose.await(hasText(text))
        compose.onAllNodesWithText(text).onFirst().apply { if (scroll) performScrollTo() }.performClick()
    }

    /** Logs in and opens order 501's details from the orders tab, then runs [then] with the app still up. */
    private fun inDetails(then: () -> Unit) {
        app.logIn()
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
    fun `the pause banner opens the pause calendar`() = inDetails {
        val takePause = app.string(R.string.banner_coins_pause_button_take_pause)
        compose.await(hasText(takePause))
        compose.onNodeWithText(takePause).performSemanticsAction(SemanticsActions.OnClick)
        compose.await(hasContentDescription("Next Month")) // the month of the pause calendar
    }
}
