package com.zenretec.myfood.features.auth

import android.os.Looper
import androidx.compose.ui.geometry.center
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso.pressBack
import androidx.test.espresso.Espresso.pressBackUnconditionally
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenretec.myfood.R
import com.zenretec.myfood.app.MFoodActivity
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.storage.DataStore
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * Jobs 4-7: login by phone and SMS code, offer, privacy, name, from the app's start against the backend stand-in (which hands the SMS code to the test).
 */
@RunWith(AndroidJUnit4::class)
class AuthFlowTest {
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val digits = "9991234567"
    private val phone = "7$digits" // as the server keeps it
    private val known = "9990000000" // a seed user with a name

    private fun s(id: Int) = app.string(id)
    private fun user() = app.server.state.users.values.firstOrNull { it.phone == phone }
    /** The text field of the screen on top (a screen that is leaving may still be composed). */
    private fun input() = compose.onAllNodes(hasSetTextAction()).onLast()

    /** Steps frames, as [await] does, until [done]. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end)
            compose.mainClock.advanceTimeByFrame()
            Thread.sleep(5)
        }
    }

    /** Lets the view models' delays (the code timer, the name screen's skip) run out. */
    private fun elapse(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private lateinit var scenario: ActivityScenario<MFoodActivity>

    /** The app from its start with the onboarding seen and nobody logged in: the phone screen. */
    private fun start() {
        compose.mainClock.autoAdvance = false // steps by hand: the code field's cursor blinks forever
        runBlocking { app.get<DataStore>().putValue(booleanPreferencesKey("onboarding_shown"), true) }
        scenario = ActivityScenario.launch(MFoodActivity::class.java)
        compose.await(hasText(s(R.string.phone_title)))
    }

    /** Types the number, asks for a code and returns the one the stand-in "sent". */
    private fun requestCode(number: String = digits): String {
        input().performTextInput(number)
        compose.onNodeWithText(s(R.string.phone_button_get_code)).performClick()
        compose.await(hasText(s(R.string.code_title)))
        return app.server.lastCode("+7$number")!!
    }

    /** Taps a link of the agreement under the button (one ClickableText). */
    private fun tapLink(part: Int) {
        val node = compose.onNode(hasText(s(R.string.phone_agreement_part_4), substring = true))
        val layouts = mutableListOf<TextLayoutResult>()
        node.performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        val offset = layouts[0].layoutInput.text.text.indexOf(s(part)) + 1
        node.performTouchInput { click(layouts[0].getBoundingBox(offset).center) }
    }

    /** Nothing of the login stays under the tab bar: system back leaves the app. */
    private fun backLeavesTheApp() {
        pressBackUnconditionally()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun newUserLogsInByCodeAndSavesANonBlankName() {
        start()
        input().performTextInput(requestCode())
        compose.await(hasText(s(R.string.name_title)))
        assertTrue(app.get<AuthRepository>().isLoggedIn())

        input().performTextInput("   ")
        compose.await(hasSetTextAction() and hasText("   "))
        compose.onNodeWithText(s(R.string.continue_text)).assertIsNotEnabled()
        elapse(10)
        compose.await(hasText(s(R.string.name_skip)))
        input().performTextClearance()
        input().performTextInput("Анна")
        compose.await(hasText(s(R.string.continue_text)) and isEnabled())
        compose.onNodeWithText(s(R.string.continue_text)).performClick()
        compose.await(hasText(s(R.string.destination_top_profile)))
        assertEquals("Анна", user()!!.name)
        backLeavesTheApp()
    }

    @Test
    fun knownUserGoesStraightToTheRationTab() {
        start()
        input().performTextInput(requestCode(known))
        compose.await(hasText(s(R.string.destination_top_profile)))
        compose.onNodeWithText(s(R.string.name_title)).assertDoesNotExist()
        backLeavesTheApp()
    }

    @Test
    fun phoneKeepsTenDigitsAndAFailedRequestShowsInvalidPhone() {
        start()
        val button = compose.onNodeWithText(s(R.string.phone_button_get_code))
        input().performTextInput(digits.dropLast(1))
        compose.await(hasText("(999) 123 45 6"))
        button.assertIsNotEnabled()
        input().performTextInput("7")
        compose.await(hasText(s(R.string.phone_button_get_code)) and isEnabled())
        input().performTextClearance()
        input().performTextInput("(999) 123-45-6")
        compose.await(hasText("(999) 123 45 6"))
        button.assertIsNotEnabled()
        input().performTextInput("7")
        app.server.stop()
        button.performClick()
        compose.await(hasText(s(R.string.phone_error_invalid)))
        button.assertIsNotEnabled()
    }

    @Test
    fun wrongCodeShowsTheErrorAndResendWaitsForTheTimer() {
        app.server.state.config.addProperty("codeTtlSeconds", 2)
        start()
        val code = requestCode()
        input().performTextInput(if (code == "1111") "2222" else "1111")
        compose.await(hasText(s(R.string.code_error_invalid)))
        compose.onNodeWithText(s(R.string.name_title)).assertDoesNotExist()

        elapse(3)
        compose.await(hasText(s(R.string.code_button_resend)))
        compose.onNodeWithText(s(R.string.code_button_resend)).performClick()
        until { app.server.state.sessions.size == 2 }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun offerOptOutReachesTheLoginRequest() {
        start()
        tapLink(R.string.phone_agreement_part_2)
        compose.await(hasText(s(R.string.offer_title)))
        // the checkbox sits below the offer's first part; the scroll is animated, so the clock runs meanwhile
        compose.mainClock.autoAdvance = true
        compose.onNode(hasContentDescription("Checkmark") and hasClickAction()).performScrollTo().performClick()
        compose.mainClock.autoAdvance = false
        pressBack()
        compose.await(hasText(s(R.string.phone_title)))
        compose.mainClock.advanceTimeBy(1_000) // the way back ends
        requestCode()
        assertTrue(app.server.state.sessions.values.single().unsubscribe)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, to tap a link inside the text
    fun privacyPolicyOpensFromThePhoneScreen() {
        start()
        tapLink(R.string.phone_agreement_part_4)
        compose.await(hasText(s(R.string.privacy_title)))
        compose.onAllNodes(hasContentDescription("Back") and hasClickAction()).onLast().performClick() // the toolbar's back icon, on top
        compose.await(hasText(s(R.string.phone_title)))
    }
}
