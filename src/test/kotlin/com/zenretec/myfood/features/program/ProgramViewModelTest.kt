/*
 * Drives the app's own ProgramViewModel, built from the Koin that AppRule's app starts and fed by
 * AppRule's server, through sign-in at checkout, day and meal-count variants and calendar dates,
 * and checks the Show state and the checkout data. Each test first calls open(), which builds the
 * view model, keeps a collector on its state and waits for Show. Later waits poll with until(),
 * which idles the Robolectric main looper between checks, because the view model's coroutines
 * resume there while network answers arrive in real time.
 */
package com.zenretec.myfood.features.program

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenretec.myfood.features.program.model.ProgramScreenState
import com.zenretec.myfood.features.program.viewmodel.ProgramNavigationEvent
import com.zenretec.myfood.features.program.viewmodel.ProgramViewModel
import com.zenretec.myfood.testing.AppRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

/** Program "Баланс" (id 11: 3 meals, 6/14/28 days at 8400/18900/36400; id 12: 5 meals, 11400 for 6) in region 2. */
@RunWith(AndroidJUnit4::class)
class ProgramViewModelTest {
    @get:Rule val app = AppRule()
    /**
     * Holds the state collector started in open(); it is cancelled after each test, so no
     * collector outlives its view model.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private lateinit var vm: ProgramViewModel

    @After fun cancel() = scope.cancel()

    /**
     * Polls ok for up to 15 s of wall-clock time; on timeout the message carries the last state,
     * which shows what the screen was stuck on.
     */
    private fun until(what: String, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!ok()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${vm.state.value}" }
            // Runs the work queued on the main thread, so results waiting there reach the state
            // before the next check.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Throws ClassCastException unless the state is Show, so call it only after open() has
     * returned.
     */
    private fun show() = vm.state.value as ProgramScreenState.Show

    private fun open(): ProgramScreenState.Show {
        val args = SavedStateHandle(mapOf<String, Any>("programId" to 11, "regionId" to 2, "backgroundColor" to 0xFFFB3912))
        // Koin's own SavedStateHandle comes from a NavBackStackEntry; the rest is the app's wiring.
        vm = with(GlobalContext.get()) { ProgramViewModel(args, get(), get(), get(), get(), get()) }
        scope.launch { vm.state.collect {} }
        until("the program") { vm.state.value is ProgramScreenState.Show }
        return show()
    }

    @Test fun guestGetsAuthSheetAndLoggedInUserGoesToCheckout() {
        val start = open()
        assertEquals(8400f, start.currentPriceCount)
        // 252 is 3% of 8400, the 6-day, 3-meal price the program opens with.
        assertEquals(252, start.bonusCount)
        vm.onSummaryButtonClick()
        until("the auth sheet") { show().showAuthBottomSheet }
        // A guest's click opens the sheet and emits no navigation event, so replayCache stays
        // empty.
        assertNull(vm.navigationEvents.replayCache.firstOrNull())

        app.logIn()
        vm.onSummaryButtonClick()
        until("checkout") { vm.navigationEvents.replayCache.firstOrNull() != null }
        val data = (vm.navigationEvents.replayCache.first() as ProgramNavigationEvent.NavigateToCheckout).checkoutData
        // The lists are compared as List<Any>, so each expected value needs the exact boxed type:
        // 8400.0 is a Double here, while currentPriceCount above is a Float.
        assertEquals(listOf(11, 8400.0, 1101, 6, 3), listOf(data.programId, data.price, data.priceId, data.programLength, data.mealsCount))
        assertEquals(start.startDate, data.startDate)
        assertTrue(data.dishList.isNotEmpty())
    }

    @Test fun variantChangeSetsPriceBonusAndCheckoutVariant() {
        open()
        vm.onDaysVariantClick("14")
        until("the 14-day price") { show().currentPriceCount == 18900f }
        // 567 is 3% of 18900, as 252 was of 8400.
        assertEquals(567, show().bonusCount)
        // single fails unless exactly one day option is selected.
        assertEquals(14, show().programDaysList.single { it.isSelected }.value)
        val data = vm.checkoutDataState.value!!
        assertEquals(listOf(18900.0, 1102, 14), listOf(data.price, data.priceId, data.programLength))
    }

    @Test fun addedDishSwitchesToTheNextMealCountAndItsPrice() {
        open()
        vm.onAddDishClicked()
        // Adding a dish moves from program 11 (3 meals) to program 12 (5 meals), so the price and
        // price id come from 12.
        until("five meals") { show().mealsCount == 5 }
        assertEquals(11400f, show().currentPriceCount)
        assertEquals(12, show().programDishCountList.single { it.isSelected }.id)
        assertEquals(5, show().rationState.addDishModel.currentCount)
        val data = vm.checkoutDataState.value!!
        assertEquals(listOf(11400.0, 1201, 5), listOf(data.price, data.priceId, data.mealsCount))
        vm.onRemoveDishClicked()
        until("three meals again") { show().mealsCount == 3 }
        assertEquals(8400f, show().currentPriceCount)
    }

    @Test fun calendarDateBecomesTheFirstDelivery() {
        val start = open()
        // Takes the third offered date, so open() must yield at least three available dates.
        val date = start.availableDates[2]
        vm.onCalendarModalVisible(true)
        until("the calendar") { show().isCalendarModalVisible }
        vm.onDeliveryDateSelected(date, true)
        until("the picked day") { show().deliveryDaysList.single { it.isSelected }.rawValue == date }
        with(show()) {
            assertEquals(date, selectedDeliveryDate)
            // Choosing a date also closes the calendar and marks the choice as made by calendar.
            assertTrue(selectedByCalendar && !isCalendarModalVisible)
        }
        assertEquals(date, vm.checkoutDataState.value!!.selectedDeliveryDate)
    }
}
