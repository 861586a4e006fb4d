package com.zenretec.myfood.features.order

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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

/** Jobs 19-20 from the app's start: the orders tab of the seeded user, repeat into checkout. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h900dp")
class OrdersStartTest {
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun tap(text: String) {
        compose.await(hasText(text))
        compose.onNodeWithText(text).performClick()
    }

    @Test
    fun `the orders tab lists the user's orders and repeat opens checkout with the order's program`() {
        app.logIn()
        ActivityScenario.launch(MFoodActivity::class.java).use {
            tap(app.string(R.string.destination_top_order))
            compose.await(hasText("501"))
            tap(app.string(R.string.order_tab_completed))
            compose.await(hasText("502"))
            tap(app.string(R.string.order_button_repeat_order))
            compose.await(hasText(app.string(R.string.checkout)))
            compose.await(hasText("Баланс", substring = true))
        }
    }
}
