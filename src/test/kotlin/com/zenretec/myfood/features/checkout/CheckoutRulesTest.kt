/*
 * Drives the checkout composables under Robolectric and checks their validation rules through the
 * callbacks they fire. The first test composes Summary over Compose state holders. It presses the
 * order button repeatedly and applies one fix after each press, so the recorded list shows which
 * check fires at each stage. The second test composes PromocodeBottomSheet with a validator that
 * records every code it receives and always reports an error, then types into the sheet's only
 * text field. Labels are looked up from the app's resources, so the clicks match the text the
 * composables render.
 */
package com.zenretec.myfood.features.checkout

import android.app.Application
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.features.checkout.ui.PromocodeBottomSheet
import com.zenretec.myfood.features.checkout.ui.Summary
import com.zenretec.myfood.resources.themes.MFoodTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The checkout's own rules, on its composables: the order button's checks and the promo sheet. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class CheckoutRulesTest {
    /**
     * A plain compose rule with no custom activity; each test calls setContent once.
     */
    @get:Rule val compose = createComposeRule()
    /**
     * Resolves a resource id against the Robolectric Application, so the lookups match the labels
     * the composables render.
     */
    private fun string(id: Int) = ApplicationProvider.getApplicationContext<Application>().getString(id)

    /**
     * Fixture address that the first fix assigns, replacing the initial null handed to Summary.
     */
    private val address = Address(1, 1, 2, "Казань, ул. Баумана, 1", "Дом", "Казань", "Баумана", "1",
        "", "", "", "", "", 49.12, 55.79, null)

    @Test
    fun `the order button reports the first failing check, in the code's order`() {
        // Each callback appends its tag here, and the final assertion compares the whole sequence,
        // so a callback that fires twice or out of order fails the test.
        val fired = mutableListOf<String>()
        // These are held in mutableStateOf so that assigning them from the test recomposes Summary
        // with the new values before the next click.
        var address by mutableStateOf<Address?>(null)
        var name by mutableStateOf("")
        var phone by mutableStateOf("")
        // Starts invalid so that the e-mail check has something to report in its turn.
        var email by mutableStateOf("not-an-email")
        var anotherName by mutableStateOf<String?>(null)
        var anotherPhone by mutableStateOf<String?>(null)
        compose.setContent {
            MFoodTheme {
                // performScrollTo needs a scrollable ancestor to bring the order button into view.
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // CheckoutScreenContent passes the another-recipient switch, name and phone
                    // into Summary's requireAnotherRecipient, anotherRecipientName and anotherRecipientPhone.
                    Summary(
                        label = "lite", daysCount = 5, mealsCount = 3, selectedDeliveryDate = "2026-12-21",
                        paymentType = null, address = address, recipientName = name, phone = phone, email = email,
                        onAddressMissing = { fired += "address" }, onNameMissing = { fired += "name" },
                        onPhoneMissing = { fired += "phone" }, onEmailInvalid = { fired += "email" },
                        requireAnotherRecipient = true, onAnotherRecipientNameMissing = { fired += "anotherName" },
                        onAnotherRecipientPhoneMissing = { fired += "anotherPhone" }, anotherRecipientName = anotherName, anotherRecipientPhone = anotherPhone,
                        onMakeOrder = { fired += "order" }, isButtonEnabled = true,
                    )
                }
            }
        }
        // An empty e-mail passes: it is checked only when filled in.
        val fixes = listOf({ address = this.address }, { name = "Анна" }, { phone = "9991234567" }, { email = "" },
            { anotherName = "Олег" }, { anotherPhone = "9997654321" }, {})
        // There are seven presses, one per fix. Press k sees fixes 1 to k-1 applied, so it trips
        // the k-th check: press 1 has a null address and fires "address", press 2 fires "name",
        // and so on. The last fix does nothing, and press 7 should reach onMakeOrder.
        fixes.forEach { fix ->
            compose.onNodeWithText(string(R.string.make_order)).performScrollTo().performClick()
            // Lets the click's callbacks run before the fix changes state, so each press is judged
            // on the values it was made with.
            compose.waitForIdle()
            fix()
        }
        // The list has one tag per press, ending in "order" once every check passes.
        assertEquals(listOf("address", "name", "phone", "email", "anotherName", "anotherPhone", "order"), fired)
    }

    @Test
    fun `the promo sheet sends no blank code, trims the rest and stays open on an unknown one`() {
        // Every code that reaches onValidatePromocode, in the order it arrives.
        val sent = mutableListOf<String>()
        // Becomes true only if the sheet calls its dismiss lambda.
        var dismissed = false
        compose.setContent {
            MFoodTheme {
                PromocodeBottomSheet(
                    show = true, dismiss = { dismissed = true },
                    onValidatePromocode = { code, _, onError -> sent += code; onError("Код не найден") },
                    onPromocodeChanged = { _, _, _, _, _ -> }, phone = "79990000000", userIsNew = true,
                )
            }
        }
        // The sheet's single editable node is matched by its set-text action rather than by its
        // label.
        val field = compose.onNode(hasSetTextAction())
        // Whitespace only: pressing continue with this text must leave sent empty.
        field.performTextInput("   ")
        compose.onNodeWithText(string(R.string.continue_text)).performClick()
        compose.waitForIdle()
        assertEquals(emptyList<String>(), sent)
        // Cleared first so that the field holds exactly the next input rather than the input added
        // to the earlier spaces.
        field.performTextClearance()
        field.performTextInput(" nope1 ")
        compose.onNodeWithText(string(R.string.continue_text)).performClick()
        compose.waitForIdle()
        // Arrives as "nope1", so the surrounding spaces are trimmed before the validator is
        // called.
        assertEquals(listOf("nope1"), sent)
        // After the validator's onError, the sheet shows the promocode_not_valid text.
        compose.onNodeWithText(string(R.string.promocode_not_valid)).assertExists()
        // An unknown code leaves the sheet open.
        assertEquals(false, dismissed)
    }
}
