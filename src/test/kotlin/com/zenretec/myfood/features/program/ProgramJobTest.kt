package com.zenretec.myfood.features.program

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenretec.myfood.R
import com.zenretec.myfood.core.navigation.Screens
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import com.zenretec.myfood.features.program.ui.ProgramScreenWrapper
import com.zenretec.myfood.resources.themes.MFoodTheme
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The program destination as NavDestinations hosts it, on the app's Koin and the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class ProgramJobTest {
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createComposeRule()

    @Test fun `a program shows dish details and its price per variant, a guest's order opens login, a user's goes to checkout`() {
        var checkout: CheckoutInitialDataModel? = null
        compose.setContent {
            MFoodTheme {
                NavHost(rememberNavController(), startDestination = Screens.ProgramScreen(11, 2, 0xFFFB3912)) {
                    composable<Screens.ProgramScreen> {
                        ProgramScreenWrapper(onNavigateToBack = {}, navigateToCheckout = { checkout = it })
                    }
                }
            }
        }
        compose.await(hasText("От +252 бонуса"))
        // A dish card opens its description sheet, which names the dish a second time.
        val dish = compose.onAllNodes(hasClickAction() and hasText("Ккал")).onFirst()
        val name = dish.fetchSemanticsNode().config[SemanticsProperties.Text].first().text
        dish.performSemanticsAction(SemanticsActions.OnClick) // below the fold, under the summary bar
        compose.await(hasText(name) and !hasClickAction())
        compose.onNode(hasText("14") and hasClickAction() and !hasText("Ккал")).performClick() // the 14-day chip, not a dish
        compose.await(hasText("От +567 бонусов"))
        compose.onNodeWithText("Заказать").performClick()
        compose.await(hasText(app.string(R.string.phone_title)))
        assertEquals(null, checkout)

        app.logIn()
        compose.onNodeWithText("Заказать").performClick()
        compose.waitUntil(10_000) { checkout != null }
        assertEquals(listOf(11, 14, 18900.0, 1102), checkout!!.run { listOf(programId, programLength, price, priceId) })
    }
}
