package com.zenretec.myfood.features.program

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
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

/** Jobs 13 and 8 from the app's own start: the ration tab opens program 11 ("Баланс", 3 meals) of region 2. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class ProgramJobTest {
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test fun `a program shows dish details and its price per variant, the calendar keeps a date, a guest's order opens the login sheet and goes on to checkout once logged in`() {
        compose.mainClock.autoAdvance = false // the onboarding's slides wait for the test's frames
        ActivityScenario.launch(MFoodActivity::class.java).use {
            // A guest: past the onboarding and the login (skipped) to the ration tab.
            compose.await(hasContentDescription("1"))
            compose.onNodeWithContentDescription("Close").performClick()
            compose.await(hasText(app.string(R.string.title_skip)))
            compose.onNodeWithText(app.string(R.string.title_skip)).performClick()
            val card = hasContentDescriptionExactly("") and hasClickAction()
            compose.await(card)
            compose.onAllNodes(card)[0].performClick()
            compose.await(hasText("От +252 бонуса"))
            // A dish card opens its description sheet, which names the dish a second time.
            val dish = compose.onAllNodes(hasClickAction() and hasText("Ккал")).onFirst()
            val name = dish.fetchSemanticsNode().config[SemanticsProperties.Text].first().text
            dish.performSemanticsAction(SemanticsActions.OnClick) // may lie under the summary bar
            compose.await(hasText(name) and !hasClickAction())
            compose.onNode(hasText("14") and hasClickAction() and !hasText("Ккал")).performClick() // the 14-day chip
            compose.await(hasText("От +567 бонусов"))
            // The calendar chip, its icon described by the chosen date, opens the month; its button keeps that date, which the chip then shows.
            val calendar = hasClickAction() and SemanticsMatcher("calendar chip") {
                it.config.getOrNull(SemanticsProperties.ContentDescription)?.singleOrNull()?.matches(Regex("\\S+, \\d+ \\S+")) == true
            }
            compose.onNode(calendar).performSemanticsAction(SemanticsActions.OnClick)
            val keep = hasText(app.app.getString(R.string.select_date, "").trim(), substring = true) and hasClickAction()
            compose.await(keep)
            compose.onNode(keep).performSemanticsAction(SemanticsActions.OnClick)
            compose.await(calendar and SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
            compose.onNodeWithText("Заказать").performClick()
            compose.await(hasText(app.string(R.string.phone_title)))

            // The sheet's login (a known user) goes on with the order.
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("9990000000")
            compose.onNodeWithText(app.string(R.string.phone_button_get_code)).performClick()
            compose.await(hasText(app.string(R.string.code_title)))
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput(app.server.lastCode("+79990000000")!!)
            compose.await(hasText(app.string(R.string.promocode)))
            compose.await(hasText("(999) 000 00 00", substring = true)) // the user's phone under "your data", as the server gives it
        }
    }
}
