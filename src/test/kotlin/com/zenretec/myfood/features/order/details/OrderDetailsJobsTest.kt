/*
 * Drives order 501's details through OrderDetailsViewModel, its calendar helpers and its sheets,
 * checking results in view-model state, recorded events and app.server's records. start() starts
 * Koin with the app's modules before each test, and open() then logs in, selects region 2 and
 * resolves the view model with the order id. open() also keeps the state and event flows
 * collected, so state.value stays current and events land in the events list. Tests call
 * view-model handlers and poll with await until the state, events or server reach the expected
 * value, with loaded() as the shared wait for a finished load.
 */
package com.zenretec.myfood.features.order.details

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.zenretec.myfood.R
import com.zenretec.myfood.core.di.appModule
import com.zenretec.myfood.core.di.calendarModule
import com.zenretec.myfood.core.di.cardModule
import com.zenretec.myfood.core.di.discountModule
import com.zenretec.myfood.core.di.paymentModule
import com.zenretec.myfood.core.di.polygonsModule
import com.zenretec.myfood.core.di.regionModule
import com.zenretec.myfood.core.di.userModule
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.order.repository.OrderRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.features.address.di.addressModule
import com.zenretec.myfood.features.checkout.di.checkoutModule
import com.zenretec.myfood.features.main.di.rationModule
import com.zenretec.myfood.features.order.di.orderModule
import com.zenretec.myfood.features.order.ui.components.CancelOrderBottomSheet
import com.zenretec.myfood.features.order.ui.components.ContactUsBottomSheet
import com.zenretec.myfood.features.order.ui.components.DayInfo
import com.zenretec.myfood.features.order.ui.components.DeliveryPosition
import com.zenretec.myfood.features.order.ui.components.FreezeCalendarModalBottomSheet
import com.zenretec.myfood.features.order.ui.components.FreezeDayState
import com.zenretec.myfood.features.order.ui.components.FreezeDetailsState
import com.zenretec.myfood.features.order.ui.components.handleDayClick
import com.zenretec.myfood.features.order.ui.components.resolveDayState
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import com.zenretec.myfood.features.order.ui.details.DeliveryStatus
import com.zenretec.myfood.features.order.ui.details.OrderDetailsEvent
import com.zenretec.myfood.features.order.ui.details.OrderDetailsState
import com.zenretec.myfood.features.order.ui.details.OrderDetailsViewModel
import com.zenretec.myfood.features.program.di.programModule
import com.zenretec.myfood.resources.themes.MFoodTheme
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.annotation.Config

/**
 * Jobs 22-25 (order details, freeze and unfreeze, change a delivery, cancel and contact) with the
 * app's Koin modules, OrderDetailsViewModel and repositories against the backend stand-in. Seed user
 * +79990000000 has the active order 501 (started 4 days ago) in region 2.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class, qualifiers = "w400dp-h900dp")
class OrderDetailsJobsTest {
    /**
     * AppRule has order 0, so it is applied outside the compose rule; its app, server, login and
     * string helpers serve the tests below.
     */
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()
    /**
     * Filled by the collector that open() launches, and kept for the whole test, so a test can
     * look back for an event sent before it began waiting.
     */
    private val events = mutableListOf<OrderDetailsEvent>()
    /**
     * Set only by open(); the cancel-and-contact test never calls open() and never touches it.
     */
    private lateinit var vm: OrderDetailsViewModel

    @Before
    fun start() {
        // The module list matches the app's wiring, so the view model resolved from GlobalContext
        // gets the app's own repositories and use cases.
        startKoin {
            androidContext(app.app)
            modules(appModule, userModule, regionModule, rationModule, programModule, checkoutModule, calendarModule,
                polygonsModule, cardModule, paymentModule, orderModule, addressModule, discountModule)
        }
    }

    /** Logs in and opens order 501 as the destination does: its id in the route's SavedStateHandle. */
    private fun open(): OrderDetailsState {
        app.logIn()
        runBlocking {
            val regions = app.get<RegionRepository>()
            // The region is chosen before the view model is built. The cast throws if getRegions
            // is not a Success, and first throws if region 2 is missing.
            regions.setSelectedRegion((regions.getRegions() as Result.Success).data.first { it.regionId == 2 })
        }
        // The SavedStateHandle carries orderId 501 under the same key the navigation route would
        // put there.
        vm = GlobalContext.get().get { parametersOf(SavedStateHandle(mapOf("orderId" to 501))) }
        // An empty collector keeps a subscriber on state for the view model's lifetime, so reads
        // of state.value below see updates even if the flow only runs while collected.
        vm.viewModelScope.launch { vm.state.collect {} }
        vm.viewModelScope.launch { vm.event.collect { events += it } }
        // open() returns the first fully loaded state, not the one present at construction.
        return loaded()
    }

    /**
     * takeIf turns a state that is still processing, or has no current deliveries, into null, so
     * await keeps polling until both conditions hold.
     */
    private fun loaded() = await { vm.state.value.takeIf { !it.isFlowProcessing && it.deliveries.current.isNotEmpty() } }
    /**
     * Recomputed from the current state on every read, so each use sees the latest deliveries
     * rather than a snapshot.
     */
    private val shows get() = vm.state.value.deliveries.current.filterIsInstance<DeliveryState.Show>()
    private val freezes get() = vm.state.value.deliveries.current.filterIsInstance<DeliveryState.Freeze>()

    @Test
    fun `details - plan, deliveries and payment of the active order`() {
        val s = open()
        assertEquals(501, s.header.orderId)
        // isActive is a separate flow of the view model, read alongside the plan name and a
        // positive amount from the loaded state.
        assertTrue(vm.isActive.value && s.planInfo.programName.isNotEmpty() && s.paymentInfo.amount > 0)
        assertTrue(s.deliveries.completed.isNotEmpty()) // started 4 days ago
        // Exactly one current delivery may carry the Nearest status.
        assertEquals(1, shows.count { it.status == DeliveryStatus.Nearest })
        assertTrue(s.pauseBanner.availablePauseCoins >= 0 && s.paymentInfo.paymentTypeId == 3)
    }

    @Test
    fun `freeze a future delivery, then unfreeze it, with their snackbars`() {
        open()
        // first throws if no current delivery is changeable, which fails the test before any
        // freeze is tried.
        val d = shows.first { it.isDeliveryChangeable }
        // Showing the modal fills freezeDeliveryModalState; the confirm call takes its
        // deliveryIds, and the !! fails if the modal state is not set yet.
        vm.onFreezeDeliveryModalShowClick(d.id)
        vm.onFreezeDeliveryConfirmClick(vm.state.value.freezeDeliveryModalState!!.deliveryIds)
        // Waits for the success event before reading state, so the freeze has been handled before
        // the deliveries are checked.
        await { events.firstOrNull { it == OrderDetailsEvent.FreezeDeliverySuccess } }
        val f = await { freezes.firstOrNull { it.deliveryId == d.id } }
        // The new Freeze entry starts on the frozen delivery's own date.
        assertEquals(d.date, f.deliveryStartDate)
        vm.onUnfreezeDeliveryClick(f.deliveryId, f.orderId)
        await { events.firstOrNull { it == OrderDetailsEvent.UnfreezeDeliverySuccess } }
        // The delivery comes back as Show with its id and original date, so unfreezing did not
        // move it.
        await { shows.firstOrNull { it.id == d.id && it.date == d.date } }
        assertTrue(freezes.isEmpty())
    }

    @Test
    fun `freeze rules - a past delivery and more days than are left are refused by the calendar and the server`() {
        open()
        // The cast throws if the first completed entry is a Freeze rather than a Show.
        val past = (vm.state.value.deliveries.completed.first() as DeliveryState.Show)
        // The number of freeze days still available comes straight from the repository, not from
        // view-model state.
        val available = runBlocking { (app.get<OrderRepository>().getFreezesInfo(501) as Result.Success).data.available }
        vm.onFreezeCalendarConfirmClick(listOf(past.id), emptyList())
        // Asks for one delivery more than the days left; with 3 available, four changeable
        // deliveries are sent. take returns fewer if fewer are changeable.
        val tooMany = shows.filter { it.isDeliveryChangeable }.take(available + 1).map { it.id }
        vm.onFreezeCalendarConfirmClick(tooMany, emptyList())
        // Waits for a state that is not processing, so both confirm calls have been handled before
        // the assertions.
        loaded()
        assertTrue(freezes.isEmpty() && OrderDetailsEvent.FreezeDeliverySuccess !in events)

        // The calendar offers a delivery only while its days fit in those left, and past days not at all.
        val today = LocalDate.now()
        // A single two-day delivery with id 9, shown on the calendar as day 5.
        val info = DayInfo(number = 5, position = DeliveryPosition.SINGLE, isSelected = false, isNew = false, deliveryId = 9, length = 2)
        // Resolves the day three days from today, holding info, with left freeze days remaining.
        fun state(left: Int, date: LocalDate = today.plusDays(3)) =
            resolveDayState(CalendarDay(date, DayPosition.MonthDate), mapOf(date to info), left)
        // With 2 days left, the two-day delivery fits and can be chosen; with 1 left, it is shown
        // disabled.
        assertTrue(state(2) is FreezeDayState.DefaultDelivery && state(1) is FreezeDayState.DisabledDelivery)
        // Yesterday, with no delivery on it, stays Disabled even with 5 days left.
        assertTrue(resolveDayState(CalendarDay(today.minusDays(1), DayPosition.MonthDate), emptyMap(), 5) is FreezeDayState.Disabled)
        val picked = mutableListOf<Int>()
        // A copy with id 9 and length 2, so it matches info's deliveryId and day count.
        val show = shows.first().copy(id = 9, length = 2)
        // availableFreezeDays is 7 minus used. At used 6 only 1 day is left, fewer than the
        // delivery's 2, so nothing is picked. At used 5, 2 days are left and id 9 is added to the
        // shared picked list.
        fun click(used: Int) = handleDayClick(state(2) , info, mutableListOf(), picked, mutableListOf(), listOf(show), emptyList(),
            FreezeDetailsState(availableFreezeDays = 7 - used, totalFreezeDays = 7, usedFreezeDays = used)) {}
        click(used = 6)
        assertTrue(picked.isEmpty())
        click(used = 5)
        assertEquals(listOf(9), picked)
    }

    @Test
    fun `pause calendar - a delivery frozen before can be tapped and unfrozen`() {
        open()
        // A day whose number no delivery badge in the calendar shows, so its text is found once.
        val d = shows.first { it.isDeliveryChangeable && shows.none { s -> s.number == LocalDate.parse(it.date).dayOfMonth } }
        vm.onFreezeCalendarConfirmClick(listOf(d.id), emptyList())
        // Waits until the Freeze exists and reports that it can be unfrozen, which is what the
        // calendar needs to offer the unfreeze button.
        await { freezes.firstOrNull { it.deliveryId == d.id && it.canUnfreeze } }
        vm.onFreezeCalendarModalShowClick()
        // The modal's state, once set, becomes the sheet's freezeDetails.
        val details = await { vm.state.value.freezeCalendarModalState }
        compose.setContent {
            MFoodTheme {
                // deliveries is read from state.value inside composition, which Compose does not
                // track, so the sheet uses the deliveries present when it was composed.
                FreezeCalendarModalBottomSheet(deliveries = vm.state.value.deliveries, freezeDetails = details,
                    onDismissRequest = vm::onCloseFreezeCalendarModal, onConfirmClick = vm::onFreezeCalendarConfirmClick)
            }
        }
        val date = LocalDate.parse(d.date)
        // When the delivery falls in a later month than today's, the calendar pages forward once.
        if (YearMonth.from(date) != YearMonth.now()) compose.onNodeWithContentDescription("Next Month").performClick()
        compose.onNodeWithText(date.dayOfMonth.toString()).performClick()
        // The button's label carries the count of chosen deliveries, here one.
        compose.onNodeWithText("Разморозить 1 доставки").performClick()
        // Checks the server's own record: unfreezing clears frozenFrom on that delivery.
        await { app.server.state.orders.getValue(501).deliveries.first { it.id == d.id }.takeIf { it.frozenFrom == null } }
        // The view model then shows the delivery again on its original date.
        await { shows.firstOrNull { it.id == d.id && it.date == d.date } }
    }

    @Test
    fun `change a delivery - its courier comment and interval are saved on the server`() {
        open()
        val d = shows.first { it.isDeliveryChangeable }
        vm.onAboutDeliveryClick(d)
        // Waits for the about-delivery modal's state before saving, so the comment targets that
        // delivery.
        await { vm.state.value.aboutDeliveryModalState }
        vm.onCommentSave("Позвонить за час")
        val repo = app.get<OrderRepository>()
        // Polls the repository: a failure becomes null through as?, and so does a comment that has
        // not changed yet; await keeps polling until the saved comment comes back.
        await { runBlocking { (repo.getDelivery(501, d.id) as? Result.Success)?.data?.takeIf { it.comment == "Позвонить за час" } } }
        // Chooses an interval other than the current one, so the change can be seen; last throws
        // if the list holds only the current interval.
        val interval = d.intervalsDeliveryList.last { it != d.intervalDeliveryCurrent }
        // Reopens the modal with a freshly loaded Show, since d is the snapshot taken before the
        // comment was saved.
        vm.onAboutDeliveryClick(loaded().deliveries.current.filterIsInstance<DeliveryState.Show>().first { it.id == d.id })
        await { vm.state.value.aboutDeliveryModalState }
        vm.onIntervalChange(interval)
        // The change counts as saved once the reloaded Show reports the chosen interval as
        // current.
        await { shows.firstOrNull { it.id == d.id && it.intervalDeliveryCurrent == interval } }
    }

    @Test
    fun `cancel and contact sheets - cancel leads to contact us, which opens the chat`() {
        // A snapshot-state list, so appending "contact" recomposes the content and makes the
        // contact sheet visible.
        val calls = mutableStateListOf<String>()
        compose.setContent {
            MFoodTheme {
                // Both sheets are composed at once; the contact sheet's visibility depends only on
                // the cancel sheet's callback having run.
                CancelOrderBottomSheet(visible = true, dismiss = {}, orderId = 501, navigateToContactUsBottomSheet = { calls += "contact" })
                ContactUsBottomSheet(visible = calls.isNotEmpty(), dismiss = {}, onNavigateToChat = { calls += "chat" }, phone = "+70000000000")
            }
        }
        compose.onNodeWithText(app.string(R.string.contact_us)).performClick()
        compose.await(hasText(app.string(R.string.contacts_chat)))
        compose.onNodeWithText(app.string(R.string.contacts_chat)).performClick()
        // The order of the entries shows that the chat was opened from the contact sheet that the
        // cancel sheet had led to.
        assertEquals(listOf("contact", "chat"), calls)
    }
}
