/*
 * Checkout, promo code and payment tests run two ways. Most drive CheckoutViewModel directly:
 * checkout resolves it from Koin with the arguments from checkoutArgs, selects address 301, a date
 * and a payment type, and placeOrder then places an order and waits for whichever of three
 * outcomes that type yields. The shared fields vm and webLink carry that state between calls, so
 * checkout must run before anything that reads show or places an order. The other tests tap
 * through the screens from the app's start with openCheckout and enterCode, then check the order
 * the repositories report.
 */
package com.zenretec.myfood.features.checkout

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.core.view.children
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.R
import com.zenretec.myfood.app.MFoodActivity
import com.zenretec.myfood.core.data.payment.model.PaymentCardDto
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.calendar.repository.CalendarRepository
import com.zenretec.myfood.core.domain.order.model.OrderStatus
import com.zenretec.myfood.core.domain.order.repository.OrderRepository
import com.zenretec.myfood.core.domain.program.repository.ProgramRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.features.checkout.model.CheckoutEvent
import com.zenretec.myfood.features.checkout.model.CheckoutScreenState
import com.zenretec.myfood.features.checkout.ui.PaymentTypeInfo
import com.zenretec.myfood.features.checkout.viewmodel.CheckoutViewModel
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import java.time.LocalDate
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.cloudpayments.sdk.configuration.CloudpaymentsSDK

/**
 * Checkout, promo code and payment as the app wires them: the view model from MFoodApp's Koin with
 * the program the server sells, real repositories against the backend stand-in, the seed user
 * (+79990000000, address 301 in region 2, saved cards 201 and 202) logged in. The promo field and the
 * payment page's system back go through the screens from the app's start.
 */
@RunWith(AndroidJUnit4::class)
class CheckoutJobsTest {
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Null while the state is anything other than Show, which lets await keep polling through
     * loading.
     */
    private val show get() = vm.state.value as? CheckoutScreenState.Show
    /**
     * Set by checkout; reading show or placing an order before that throws.
     */
    private lateinit var vm: CheckoutViewModel

    /** Logs in, opens checkout with the first program the server sells and fills address, date and payment type. */
    private fun checkout(paymentTypeId: Int): CheckoutScreenState.Show {
        // Resolves the view model from the Koin context the app started, passing arguments from
        // checkoutArgs, which also logs in.
        vm = GlobalContext.get().get { parametersOf(checkoutArgs(app)) }
        // A collector that discards every value keeps a subscriber on state, so a flow that only
        // updates while collected keeps show current.
        vm.viewModelScope.launch { vm.state.collect {} }
        // Waits until address 301 is among the loaded addresses, then selects it.
        vm.onSelectAddress(await { show?.addresses?.firstOrNull { it.id == 301L } })
        // Waits for a selected interval and for the payment method list to contain the wanted
        // type, so selecting it below is accepted.
        await { show?.selectedInterval?.takeIf { show!!.paymentMethods.contains(paymentTypeId) } }
        pay(paymentTypeId)
        // Returns only once the state shows the type as selected.
        return await { show?.takeIf { it.selectedPaymentMethod?.id == paymentTypeId } }
    }

    /**
     * Filled by handleOrderSuccess's link callback for the link payments; it is cleared by hand
     * between orders.
     */
    private var webLink: String? = null

    /** Places the order as payCheckout does; returns the id the app then opens (or pays). */
    private fun placeOrder(): Int {
        var opened: Int? = null
        // The id of the order before this one, so a response left from an earlier order is not
        // taken as the new one.
        val previous = vm.currentOrderResponse?.orderId
        // The card sheet is hidden first, so its becoming visible again marks the card flow of
        // this order.
        vm.onCardBottomSheetVisibleChange(false)
        vm.onCreateOrder { response, type -> vm.handleOrderSuccess(response, type, { webLink = it }, { opened = it }) }
        // Cash gives the id the app opens; a card type gives the new order id once the card sheet
        // shows; a link type gives it once webLink is set.
        return await { opened ?: vm.currentOrderResponse?.orderId?.takeIf { it != previous && (show!!.cardBottomSheetVisible || webLink != null) } }
    }

    /**
     * Only the type id varies; the other arguments are fixed at zero, null, empty or false.
     */
    private fun pay(type: Int) = vm.onSelectPaymentMethod(PaymentTypeInfo(0, null, "", null, false, null, type))

    /**
     * Fails with a ClassCastException if the repository returns anything but success.
     */
    private fun status(orderId: Int) = runBlocking { ok(app.get<OrderRepository>().getOrder(orderId)).status }

    @Test
    fun `a cash order placed at checkout appears in the orders list, an edited e-mail is saved after it`() {
        checkout(paymentTypeId = 1)
        // Changed before placing, so the save under test follows the order.
        vm.onEmailChanged("anna.new@example.com")
        val orderId = placeOrder()
        val active = runBlocking { ok(app.get<OrderRepository>().getOrders(1, 20, true)).items }
        assertTrue(active.any { it.id == orderId && it.paymentTypeId == 1 })
        // Polled, since the e-mail is saved only after the order is placed.
        await { runBlocking { ok(app.get<UserRepository>().fetchUser()) }.email?.takeIf { it == "anna.new@example.com" } }
    }

    @Test
    fun `a date the server refuses comes back as the date error and the order button is enabled again`() {
        checkout(paymentTypeId = 1)
        // Three hundred days ahead of today, a date the server is expected to refuse.
        val date = LocalDate.now().plusDays(300).toString()
        vm.onDeliveryDateSelected(date)
        await { show?.takeIf { it.selectedDeliveryDate == date } } // the order below reads the date from state
        val events = mutableListOf<CheckoutEvent>()
        // Collected before the order is placed, so the first event is not missed.
        vm.viewModelScope.launch { vm.event.collect { events += it } }
        // A success callback clears the list, so the await below cannot pass on events from
        // before.
        vm.onCreateOrder { _, _ -> events.clear() }
        val error = await { events.firstOrNull() as? CheckoutEvent.ShowDeliveryDateError }
        assertTrue(error.message, error.message.isNotBlank())
        // The button must come back enabled after the refused order.
        assertTrue(await { show?.isOrderButtonEnabled?.takeIf { it } })
    }

    /** Taps a node by its click action, as for one below the visible part of the screen. */
    private fun press(text: String) = compose.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.OnClick)

    /**
     * From the app's start as the logged-in seed user: the ration tab's first program for 14 days (shorter
     * ones are paid by card only), «Заказать», the home address and [payment] on the checkout screen.
     */
    private fun openCheckout(payment: Int): ActivityScenario<MFoodActivity> {
        app.logIn()
        val scenario = ActivityScenario.launch(MFoodActivity::class.java)
        // Program cards are the clickable nodes with an empty content description; the first is
        // opened.
        val card = hasContentDescriptionExactly("") and hasClickAction()
        compose.await(card)
        compose.onAllNodes(card)[0].performClick()
        compose.await(hasText("Заказать"))
        // Excluding nodes that also carry Ккал leaves only the 14-day choice.
        compose.onNode(hasText("14") and hasClickAction() and !hasText("Ккал")).performClick()
        // This text appears once the variant is chosen, so Заказать below acts on it.
        compose.await(hasText("От +567 бонусов"))
        compose.onNodeWithText("Заказать").performClick()
        compose.await(hasText(app.string(R.string.add_address)))
        compose.onNodeWithText(app.string(R.string.add_address)).performClick()
        compose.await(hasText("Дом"))
        compose.onNodeWithText("Дом").performClick()
        compose.onNodeWithText(app.string(R.string.select)).performClick()
        compose.await(hasText(app.string(payment)))
        // Cash is not pressed, since the test expects it selected already; other types are pressed
        // by action, as they may lie below the visible part.
        if (payment != R.string.cash) press(app.string(payment))
        // The summary names the chosen payment too (choosing one drops a promo code).
        await { compose.onAllNodesWithText(app.string(payment)).fetchSemanticsNodes().takeIf { it.size == 2 } }
        // The caller closes the scenario with use.
        return scenario
    }

    private fun enterCode(code: String) {
        compose.await(hasText(app.string(R.string.continue_text)))
        // The last text field is the one in the sheet on top.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(code)
        compose.onNodeWithText(app.string(R.string.continue_text)).performClick()
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun `the promo field opens its sheet - an unknown code is not found, a seed code comes off the total and reaches the order, the cancel sheets swap it for bonuses and back`() {
        openCheckout(R.string.cash).use {
            val field = compose.onNodeWithText(app.string(R.string.enter_promocode))
            field.performClick()
            enterCode("NOPE")
            compose.await(hasText(app.string(R.string.promocode_not_valid)))
            enterCode("PROMO10")
            compose.await(hasText("17 010 ₽")) // 18 900 less 10%
            // The bonus switch asks to cancel the code; the bonuses (the seed user's 500) take its place.
            compose.onAllNodesWithText(app.string(R.string.bonuses)).onFirst().performClick()
            compose.onAllNodes(isToggleable()).onLast().performClick()
            compose.await(hasText(app.string(R.string.cancel_promo)))
            compose.onNodeWithText(app.string(R.string.apply)).performClick()
            // 18 900 less the 500 bonuses gives 18 400.
            compose.await(hasText("18 400 ₽"))
            // With bonuses on, the field asks to cancel them, then opens the code sheet.
            compose.onAllNodesWithText(app.string(R.string.promocode)).onFirst().performClick()
            // With bonuses on, this tap brings up the cancel-bonuses sheet first.
            field.performClick()
            compose.await(hasText(app.string(R.string.cancel_bonuses)))
            compose.onNodeWithText(app.string(R.string.apply)).performClick()
            enterCode("PROMO10")
            compose.await(hasText("17 010 ₽"))
            press(app.string(R.string.make_order))
            val orders = app.get<OrderRepository>()
            // Polls until exactly one cash order is listed as active.
            val placed = await { runBlocking { (orders.getOrders(1, 20, true) as? Result.Success)?.data?.items?.singleOrNull { it.paymentTypeId == 1 } } }
            val discount = runBlocking { ok(orders.getDiscountsAndBonuses(placed.id)) }
            // The code is kept, no bonuses are used, and 18 900 less 10% gives 17 010 paid.
            assertEquals(listOf("PROMO10", 0, 17010), listOf(discount.promo?.data, discount.bonusesUsed, discount.paidPrice))
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun `system back on the SBP payment page opens the order just placed, as the page's close does`() {
        openCheckout(R.string.sbp).use { scenario ->
            press(app.string(R.string.make_order))
            // Searches the view tree depth-first for a WebView and returns the last URL
            // Robolectric recorded it loading.
            fun View.pageUrl(): String? = (this as? WebView)?.let { shadowOf(it).lastLoadedUrl } ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.pageUrl() }
            // Idles compose before each read, then reads the views on the main thread until a page
            // has loaded.
            val page = await { compose.waitForIdle(); var url: String? = null; scenario.onActivity { url = it.window.decorView.pageUrl() }; url }
            assertTrue(page, page.contains("pay/sbp/"))
            // Uses the dispatcher, the path system back takes, instead of the page's close button.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.await(hasText(app.string(R.string.pay))) // the unpaid order's details, not checkout again
        }
    }

    @Test
    fun `card payments are answered unpaid, by a saved card and by a new one, SBP and Dolyame open their links`() {
        checkout(paymentTypeId = 3)
        val first = placeOrder()
        // The saved card 201 is preselected for a card order.
        assertEquals(201, (show!!.selectedCard as PaymentCardDto).id)
        var opened: Int? = null
        vm.onNavigateToOrderCallback = { opened = it }
        // Continuing with a saved card opens the order without a charge, so it stays NotProcessed.
        vm.onCardSelectionContinue()
        assertEquals(first, await { opened })
        assertEquals(OrderStatus.NotProcessed, status(first))

        val second = placeOrder()
        var answer: CloudpaymentsSDK.Transaction? = null
        // A plain activity supplies a result registry; the payment contract's answer comes back
        // through it.
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { activity ->
            val launcher = activity.activityResultRegistry.register("pay", CloudpaymentsSDK.PaymentContract()) { answer = it }
            vm.setCloudPaymentsLauncher { launcher.launch(it) }
        }
        vm.onSelectedCardChange("new_card")
        vm.onCardSelectionContinue()
        // The transaction id is the order id as a string, with a failed status.
        assertEquals(CloudpaymentsSDK.Transaction("$second", CloudpaymentsSDK.TransactionStatus.Failed), await { answer })
        assertEquals(OrderStatus.NotProcessed, status(second))

        // Type 12 is the SBP payment, whose link ends in pay/sbp/ and the order id.
        pay(12)
        val sbp = placeOrder()
        assertTrue(webLink!!, webLink!!.endsWith("pay/sbp/$sbp"))
        // Cleared, or placeOrder would take the SBP link as the Dolyame order's answer.
        webLink = null
        pay(14)
        val dolyame = placeOrder()
        assertTrue(webLink!!, webLink!!.endsWith("pay/dolyami/$dolyame"))
    }
}

/**
 * Unwraps a success; any other result fails with a ClassCastException.
 */
private fun <T> ok(r: Result<T, *>): T = (r as Result.Success).data

/** Logs the seed user in, selects region 2 and opens checkout as the program screen does, with the longest variant. */
internal fun checkoutArgs(app: AppRule): CheckoutInitialDataModel = runBlocking {
    app.logIn()
    val regions = app.get<RegionRepository>()
    regions.setSelectedRegion(ok(regions.getRegions()).first { it.regionId == 2 })
    // Programs are asked for from tomorrow.
    val start = LocalDate.now().plusDays(1).toString()
    val program = ok(app.get<ProgramRepository>().getPrograms(BuildConfig.DEPARTMENT_ID, 2, start)).first()
    val variant = program.variants.maxBy { it.length } // short programs are paid by card only
    // Delivery dates for the chosen variant in the current month; the first becomes both the start
    // and the selected date below, and the last becomes the end.
    val dates = ok(app.get<CalendarRepository>().getNewOrderDates(37.6129, 55.7579, variant.priceId, LocalDate.now().year, LocalDate.now().monthValue)).dates
    CheckoutInitialDataModel(program.id, program.label, emptyList(), mapOf(program.id to program.variants),
        program.menu.mealsCount, variant.length, dates.first(), dates.last(), dates, dates.first(), variant.price,
        variant.priceId, null, null, program.menu.mealsCount.toString())
}
