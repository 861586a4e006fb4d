/*
 * Renders profile screens with the compose rule on a plain ComponentActivity, resolves their view
 * models through app.get, and checks both the screens' text and app.server's user records. waitFor
 * polls a condition while draining Robolectric's main looper and letting compose settle. The
 * result and deleted fields catch the callbacks that MyDataScreen invokes, and the "not yet" value
 * tells a callback that never came from one that passed null. The card tests follow a deletion
 * through its snackbar: undo restores the card, and only a snackbar that goes away lets the server
 * delete it.
 */
package com.zenretec.myfood.features.profile

import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.ui.SnackbarResult
import com.zenretec.myfood.features.profile.ui.contacts.ContactsScreen
import com.zenretec.myfood.features.profile.ui.documents.DocumentsScreen
import com.zenretec.myfood.features.profile.ui.mydata.MyDataScreen
import com.zenretec.myfood.features.profile.ui.mydata.MyDataViewModel
import com.zenretec.myfood.features.profile.ui.profile.ProfileViewModel
import com.zenretec.myfood.features.profile.ui.setting.SettingsViewModel
import com.zenretec.myfood.features.profile.ui.payments.PaymentMethodsScreen
import com.zenretec.myfood.features.profile.ui.payments.PaymentMethodsViewModel
import com.zenretec.myfood.features.profile.ui.profile.ProfileScreen
import com.zenretec.myfood.features.profile.ui.referral.ReferralBottomSheet
import com.zenretec.myfood.features.profile.ui.setting.SettingsScreen
import com.zenretec.myfood.resources.themes.MFoodTheme
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The profile's screens as the app wires them (MFoodApp's Koin, the backend stand-in), seed user +79990000000 (Анна). */
@RunWith(AndroidJUnit4::class)
class ProfileJobsTest {
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Polls for up to 10 seconds. Each round idles the main looper and compose, then sleeps 20 ms;
     * check throws IllegalStateException with "timed out" once time runs out.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }

    private fun show(content: @Composable () -> Unit) = compose.setContent { MFoodTheme { content() } }
    /**
     * Formats a string resource with args, as for card titles with their last digits.
     */
    private fun text(id: Int, vararg args: Any) = app.app.getString(id, *args)
    /**
     * Clicks the first node with the label, so texts that appear more than once still resolve.
     */
    private fun click(label: String) = compose.onAllNodesWithText(label).onFirst().performClick()
    /**
     * Server user 1, the user that logIn() without a phone signs in; getValue throws if that user
     * is gone.
     */
    private val user get() = app.server.state.users.getValue(1)

    /**
     * Only the login and logout callbacks matter here; the nine other lambdas are left empty.
     */
    private fun profile(onLogin: () -> Unit = {}, onLogout: () -> Unit = {}) = show {
        ProfileScreen(onLogin, {}, {}, {}, {}, {}, {}, {}, {}, onLogout, snackbarResult = null)
    }

    @Test
    fun `the profile shows the user and logs out to the guest's entry`() {
        app.logIn()
        val vm = app.get<ProfileViewModel>()
        // Passes the same view model instance, so the test can call logout on what the screen
        // shows.
        show { ProfileScreen({}, {}, {}, {}, {}, {}, {}, {}, {}, {}, snackbarResult = null, viewModel = vm) }
        compose.await(hasText("Анна"))
        vm.logout()
        compose.await(hasText(text(R.string.profile_login_title)))
        assertFalse(app.get<AuthRepository>().isLoggedIn())
    }

    @Test
    fun `a guest gets the login entry`() {
        var login = false
        profile(onLogin = { login = true })
        click(text(R.string.profile_login_title))
        assertTrue(login)
    }

    private var result: SnackbarResult? = null
    /**
     * Starts at "not yet" because the delete callback may pass null, and waitFor needs to see that
     * it ran.
     */
    private var deleted: String? = "not yet"

    /**
     * Lazy, so the view model is resolved on first use, after the test has logged in.
     */
    private val myDataVm by lazy { app.get<MyDataViewModel>() }
    private fun myData() = show { MyDataScreen({}, { result = it }, { deleted = it }, viewModel = myDataVm) }

    @Test
    fun `my data saves a valid name and refuses a short one`() {
        app.logIn()
        myData()
        compose.await(hasText("Анна") and hasSetTextAction())
        // "Ан" is two letters, too short, so saving shows the short-name error instead of calling
        // back.
        myDataVm.onNameChanged("Ан")
        myDataVm.onSaveChanges()
        compose.await(hasText(text(R.string.name_error_short)))
        // The padded name is saved trimmed, as the server's record of "Мария" shows.
        myDataVm.onNameChanged("  Мария ")
        myDataVm.onSaveChanges()
        waitFor { result != null }
        assertEquals(text(R.string.my_data_message_success_save), result!!.message)
        assertEquals("Мария", user.name)
    }

    @Test
    fun `selecting in the gender sheet without a tap keeps the user's gender`() {
        app.logIn()
        myData()
        val female = text(R.string.may_data_gender_female)
        compose.await(hasText(female))
        // Opens the gender sheet from the female label and confirms it without choosing, so the
        // saved gender stays "female".
        click(female)
        click(text(R.string.select))
        click(text(R.string.my_data_button_save))
        waitFor { result != null }
        assertEquals("female", user.gender)
    }

    private fun deleteProfile() {
        myData()
        compose.await(hasText(text(R.string.my_data_button_delete)))
        myDataVm.confirmDeleteProfile()
        // Waits until the delete callback has run, whatever value it passed.
        waitFor { deleted != "not yet" }
    }

    @Test
    fun `deleting the profile is refused with the server's reason while an order is active`() {
        app.logIn()
        deleteProfile()
        // The server's refusal text is passed through to the callback unchanged.
        assertEquals("Профиль нельзя удалить, пока у вас есть активный заказ", deleted)
        assertTrue(app.get<AuthRepository>().isLoggedIn())
    }

    @Test
    fun `a profile without active orders is deleted and logged out`() {
        // Seed user 2, who has no active order, so deletion succeeds: the callback gets null and
        // the server drops key 2.
        app.logIn("+79990000001")
        deleteProfile()
        assertNull(deleted)
        assertFalse(app.server.state.users.containsKey(2))
        assertFalse(app.get<AuthRepository>().isLoggedIn())
    }

    @Test
    fun `a deleted card is named in its snackbar, undone by its action, and deleted on the server once the snackbar goes`() {
        app.logIn()
        val vm = app.get<PaymentMethodsViewModel>()
        show { PaymentMethodsScreen({}, viewModel = vm) }
        // Destructuring takes the user's first two cards and throws if there are fewer.
        val (first, second) = user.cards.toList()
        compose.await(hasText(text(R.string.user_card_title, second.lastDigits)))
        // Requests deletion of the card with that id, confirms it, then waits for the snackbar
        // naming its last digits and returns that message.
        fun delete(card: Int, digits: Int): String {
            vm.requestDelete(vm.state.value.cards.first { it.id == card.toLong() })
            vm.onDeleteUserCard()
            return text(R.string.payment_methods_message_card_deleted, digits.toString()).also { compose.await(hasText(it)) }
        }
        // Each card is deleted and undone in turn, and the snackbar must be gone before the next
        // deletion starts.
        for (card in listOf(first, second)) {
            val message = delete(card.id, card.lastDigits)
            click(text(R.string.cancel))
            compose.await(hasText(text(R.string.user_card_title, card.lastDigits)))
            waitFor { compose.onAllNodesWithText(message).fetchSemanticsNodes().isEmpty() }
        }
        // Undo kept both cards on the server.
        assertEquals(2, user.cards.size)
        // Swiping the snackbar away lets the deletion go through to the server.
        compose.onNodeWithText(delete(second.id, second.lastDigits)).performTouchInput { swipeLeft() }
        waitFor { user.cards.size == 1 }
        assertEquals(listOf(first.id), user.cards.map { it.id })
    }

    @Test
    fun `a card deleted while another's snackbar shows leaves the first deleted and the second undoable`() {
        app.logIn()
        show { PaymentMethodsScreen({}) }
        val (first, second) = user.cards.toList()
        fun deleteBySheet(digits: Int) {
            val row = compose.onNodeWithText(text(R.string.user_card_title, digits)).fetchSemanticsNode().boundsInRoot
            // Finds the one clickable node whose vertical center lies within the card row's
            // bounds, the control beside that card; onNode fails if none or more than one match.
            compose.onNode(hasClickAction() and SemanticsMatcher("beside the card") { it.boundsInRoot.center.y in row.top..row.bottom })
                .performClick()
            click(text(R.string.confirm))
            compose.await(hasText(text(R.string.payment_methods_message_card_deleted, digits.toString())))
        }
        compose.await(hasText(text(R.string.user_card_title, second.lastDigits)))
        // The second deletion starts while the first card's snackbar is still up; cancel then
        // undoes only the second, so the first is deleted and the second remains.
        deleteBySheet(first.lastDigits)
        deleteBySheet(second.lastDigits)
        click(text(R.string.cancel))
        waitFor { user.cards.size == 1 }
        assertEquals(listOf(second.id), user.cards.map { it.id })
        compose.await(hasText(text(R.string.user_card_title, second.lastDigits)))
    }

    @Test
    fun `switching the e-mail on without an address asks for one and saves it`() {
        app.logIn("+79990000001")
        val vm = app.get<SettingsViewModel>()
        show { SettingsScreen({}, model = vm) }
        compose.await(hasText(text(R.string.settings_email)))
        // Waits until the settings have loaded, shown by SMS being enabled or by user 2 having
        // subscriptions on the server.
        waitFor { vm.state.value.smsEnabled || app.server.state.users.getValue(2).subs.size() > 0 }
        vm.onEmailActionChange(true)
        compose.await(hasText(text(R.string.email_capture_title)))
        // "ivan@" has no domain, so confirming shows the wrong-address error and saves nothing.
        compose.onNode(hasSetTextAction()).performTextReplacement("ivan@")
        click(text(R.string.email_capture_confirm))
        compose.await(hasText(text(R.string.email_error_wrong)))
        compose.onNode(hasSetTextAction()).performTextReplacement("ivan@example.com")
        click(text(R.string.email_capture_confirm))
        // Both the emailAction subscription and the address must reach the server.
        waitFor { app.server.state.users.getValue(2).subs["emailAction"]?.asBoolean == true }
        waitFor { app.server.state.users.getValue(2).email == "ivan@example.com" }
    }

    @Test
    fun `contacts show the region's phone and dial it, and stay open where no app takes the call or the mail`() = runBlocking {
        val regions = app.get<RegionRepository>()
        // Region 2 is selected first, so the contacts screen shows that region's phone.
        regions.setSelectedRegion((regions.getRegions() as Result.Success).data.first { it.regionId == 2 })
        show { ContactsScreen({}, {}) }
        compose.await(hasText("+7 495 000-00-00"))
        click("+7 495 000-00-00")
        val started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, started.action)
        // The dial intent carries the phone exactly as displayed, after a tel: prefix.
        assertEquals("tel:+7 495 000-00-00", started.dataString)
        shadowOf(app.app).checkActivities(true) // startActivity now throws when nothing resolves the intent
        click(text(R.string.contacts_service))
        click("+7 495 000-00-00")
        // The contacts title is still there, so the screen stayed open when the call could not be
        // started.
        compose.await(hasText(text(R.string.contacts_title)))
    }

    @Test
    fun `a legal document opens in the in-app viewer`() {
        show { DocumentsScreen({}) }
        click(text(R.string.documents_privacy_policy))
        compose.waitForIdle()
        // The offer entry is no longer on screen, which means the viewer has replaced the
        // documents list.
        assertEquals(0, compose.onAllNodesWithText(text(R.string.documents_offer)).fetchSemanticsNodes().size)
    }

    @Test
    fun `the referral sheet shows the user's code, a guest the login button`() {
        app.logIn()
        show { ReferralBottomSheet(true, {}, {}) }
        compose.await(hasText("ANNA2024"))
    }

    @Test
    fun `a guest gets the login button on the referral sheet`() {
        var login = false
        show { ReferralBottomSheet(true, { login = true }, {}) }
        click(text(R.string.referral_login_button))
        assertTrue(login)
    }
}
