package com.zenretec.myfood.features.checkout

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenretec.myfood.BuildConfig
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
import ru.cloudpayments.sdk.configuration.CloudpaymentsSDK

/**
 * Checkout, promo code and payment as the app wires them: the view model from MFoodApp's Koin with
 * the program the server sells, real repositories against the backend stand-in, the seed user
 * (+79990000000, address 301 in region 2, saved cards 201 and 202) logged in.
 */
@RunWith(AndroidJUnit4::class)
class CheckoutJobsTest {
    @get:Rule val app = AppRule()

    private val show get() = vm.state.value as? CheckoutScreenState.Show
    private lateinit var vm: CheckoutViewModel

    /** Logs in, opens checkout with the first program the server sells and fills address, date and payment type. */
    private fun checkout(paymentTypeId: Int): CheckoutScreenState.Show {
        vm = GlobalContext.get().get { parametersOf(checkoutArgs(app)) }
        vm.viewModelScope.launch { vm.state.collect {} }
        vm.onSelectAddress(await { show?.addresses?.firstOrNull { it.id == 301L } })
        await { show?.selectedInterval?.takeIf { show!!.paymentMethods.contains(paymentTypeId) } }
        pay(paymentTypeId)
        return await { show?.takeIf { it.selectedPaymentMethod?.id == paymentTypeId } }
    }

    private var webLink: String? = null

    /** Places the order as payCheckout does; returns the id the app then opens (or pays). */
    private fun placeOrder(): Int {
        var opened: Int? = null
        val previous = vm.currentOrderResponse?.orderId
        vm.onCardBottomSheetVisibleChange(false)
        vm.onCreateOrder { response, type -> vm.handleOrderSuccess(response, type, { webLink = it }, { opened = it }) }
        return await { opened ?: vm.currentOrderResponse?.orderId?.takeIf { it != previous && (show!!.cardBottomSheetVisible || webLink != null) } }
    }

    private fun pay(type: Int) = vm.onSelectPaymentMethod(PaymentTypeInfo(0, null, "", null, false, null, type))

    private fun status(orderId: Int) = runBlocking { ok(app.get<OrderRepository>().getOrder(orderId)).status }

    @Test
    fun `a cash order placed at checkout appears in the orders list, an edited e-mail is saved after it`() {
        checkout(paymentTypeId = 1)
        vm.onEmailChanged("anna.new@example.com")
        val orderId = placeOrder()
        val active = runBlocking { ok(app.get<OrderRepository>().getOrders(1, 20, true)).items }
        assertTrue(active.any { it.id == orderId && it.paymentTypeId == 1 })
        await { runBlocking { ok(app.get<UserRepository>().fetchUser()) }.email?.takeIf { it == "anna.new@example.com" } }
    }

    @Test
    fun `a date the server refuses comes back as the date error and the order button is enabled again`() {
        checkout(paymentTypeId = 1)
        val date = LocalDate.now().plusDays(300).toString()
        vm.onDeliveryDateSelected(date)
        await { show?.takeIf { it.selectedDeliveryDate == date } } // the order below reads the date from state
        val events = mutableListOf<CheckoutEvent>()
        vm.viewModelScope.launch { vm.event.collect { events += it } }
        vm.onCreateOrder { _, _ -> events.clear() }
        val error = await { events.firstOrNull() as? CheckoutEvent.ShowDeliveryDateError }
        assertTrue(error.message, error.message.isNotBlank())
        assertTrue(await { show?.isOrderButtonEnabled?.takeIf { it } })
    }

    @Test
    fun `a promo code applies its discount, an unknown one is not found`() {
        val before = checkout(paymentTypeId = 1)
        val answers = mutableListOf<String>()
        vm.launchWithErrorHandling { vm.validatePromocode("PROMO10", { answers += "ok $it" }, { answers += it }) }
        await { answers.takeIf { it.size == 1 } }
        vm.launchWithErrorHandling { vm.validatePromocode("NOPE", { answers += "ok $it" }, { answers += it }) }
        await { answers.takeIf { it.size == 2 } }
        assertEquals(listOf("ok PROMO10", "Код не найден"), answers)
        assertEquals((before.originalPrice * 0.9).toInt(), show!!.priceWithDiscount)
        assertEquals("PROMO10", show!!.promocode)
    }

    @Test
    fun `card payments are answered unpaid, by a saved card and by a new one, SBP and Dolyame open their links`() {
        checkout(paymentTypeId = 3)
        val first = placeOrder()
        assertEquals(201, (show!!.selectedCard as PaymentCardDto).id)
        var opened: Int? = null
        vm.onNavigateToOrderCallback = { opened = it }
        vm.onCardSelectionContinue()
        assertEquals(first, await { opened })
        assertEquals(OrderStatus.NotProcessed, status(first))

        val second = placeOrder()
        var answer: CloudpaymentsSDK.Transaction? = null
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { activity ->
            val launcher = activity.activityResultRegistry.register("pay", CloudpaymentsSDK.PaymentContract()) { answer = it }
            vm.setCloudPaymentsLauncher { launcher.launch(it) }
        }
        vm.onSelectedCardChange("new_card")
        vm.onCardSelectionContinue()
        assertEquals(CloudpaymentsSDK.Transaction("$second", CloudpaymentsSDK.TransactionStatus.Failed), await { answer })
        assertEquals(OrderStatus.NotProcessed, status(second))

        pay(12)
        val sbp = placeOrder()
        assertTrue(webLink!!, webLink!!.endsWith("pay/sbp/$sbp"))
        webLink = null
        pay(14)
        val dolyame = placeOrder()
        assertTrue(webLink!!, webLink!!.endsWith("pay/dolyami/$dolyame"))
    }
}

private fun <T> ok(r: Result<T, *>): T = (r as Result.Success).data

/** Logs the seed user in, selects region 2 and opens checkout as the program screen does, with the longest variant. */
internal fun checkoutArgs(app: AppRule): CheckoutInitialDataModel = runBlocking {
    app.logIn()
    val regions = app.get<RegionRepository>()
    regions.setSelectedRegion(ok(regions.getRegions()).first { it.regionId == 2 })
    val start = LocalDate.now().plusDays(1).toString()
    val program = ok(app.get<ProgramRepository>().getPrograms(BuildConfig.DEPARTMENT_ID, 2, start)).first()
    val variant = program.variants.maxBy { it.length } // short programs are paid by card only
    val dates = ok(app.get<CalendarRepository>().getNewOrderDates(37.6129, 55.7579, variant.priceId, 0, 0)).dates
    CheckoutInitialDataModel(program.id, program.label, emptyList(), mapOf(program.id to program.variants),
        program.menu.mealsCount, variant.length, dates.first(), dates.last(), dates, dates.first(), variant.price,
        variant.priceId, null, null, program.menu.mealsCount.toString())
}
