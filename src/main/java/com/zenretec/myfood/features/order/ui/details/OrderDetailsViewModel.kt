/*
 * Builds and updates the state of an order details screen. The order is chosen by the id in the
 * navigation route and is combined with region, delivery-zone polygon, calendar and saved-address
 * data into one OrderDetailsState. Loading starts when state gets its first collector. Delivery
 * edits, freeze and unfreeze, early start and saved-card payment each send a request and rerun
 * loadOrderDetails on success, and that call rebuilds the whole state. One-off outcomes go to the
 * screen through the event channel, while modals open and close through plain state updates.
 * Building the delivery list depends on two mutable flags that loadOrderDetails clears after each
 * build. A new-card payment needs a launcher from setCloudPaymentsLauncher.
 */
package com.zenretec.myfood.features.order.ui.details

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.data.order.model.UpdateDeliveryRequestDto
import com.zenretec.myfood.core.data.payment.model.PaymentCardDto
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.calendar.repository.CalendarRepository
import com.zenretec.myfood.core.domain.getOrNull
import com.zenretec.myfood.core.domain.order.model.OrderAddressDomain
import com.zenretec.myfood.core.domain.order.model.OrderStatus
import com.zenretec.myfood.core.domain.order.repository.OrderRepository
import com.zenretec.myfood.core.domain.order.usecase.GetActualPriceIdUseCase
import com.zenretec.myfood.core.domain.order.usecase.RepeatOrderUseCase
import com.zenretec.myfood.core.domain.payment.model.PaymentCard
import com.zenretec.myfood.core.domain.payment.repository.PaymentRepository
import com.zenretec.myfood.core.domain.polygons.model.PolygonGroupDomain
import com.zenretec.myfood.core.domain.polygons.repository.PolygonsRepository
import com.zenretec.myfood.core.domain.polygons.usecase.CalculateRegionTimeInfo
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.navigation.Screens
import com.zenretec.myfood.core.ui.DateUtils
import com.zenretec.myfood.core.ui.TimezoneUtils
import com.zenretec.myfood.core.utils.CloudPaymentsUtils
import com.zenretec.myfood.core.utils.intervalStringToSeconds
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.checkout.domain.LoadAddressesUseCase
import com.zenretec.myfood.features.myOrders.domain.model.MyDeliveriesDeliveryDomain
import com.zenretec.myfood.features.myOrders.domain.repository.MyOrdersRepository
import com.zenretec.myfood.features.order.ui.components.AboutDeliveryModalState
import com.zenretec.myfood.features.order.ui.components.FreezeDeliveryModalState
import com.zenretec.myfood.features.order.ui.components.FreezeDetailsState
import com.zenretec.myfood.features.order.ui.components.PauseBannerInfoBottomSheetState
import com.zenretec.myfood.features.order.ui.components.UnfreezeDeliveryModalState
import com.zenretec.myfood.features.order.ui.model.NearestDeliveryDishesModalState
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import ru.cloudpayments.sdk.configuration.PaymentConfiguration

/**
 * orderRepository, polygonsRepository and userRepository are not private, so code outside this
 * class body can use them alongside the private dependencies.
 */
class OrderDetailsViewModel(
    private val myOrdersRepository: MyOrdersRepository,
    internal val orderRepository: OrderRepository,
    private val paymentRepository: PaymentRepository,
    val userRepository: UserRepository,
    private val regionRepository: RegionRepository,
    private val calendarRepository: CalendarRepository,
    internal val polygonsRepository: PolygonsRepository,
    private val loadAddressesUseCase: LoadAddressesUseCase,
    private val calculateRegionTimeInfo: CalculateRegionTimeInfo,
    private val savedStateHandle: SavedStateHandle,
    private val repeatOrderUseCase: RepeatOrderUseCase,
    private val getActualPriceIdUseCase: GetActualPriceIdUseCase
) : CoreViewModel<OrderDetailsState>() {
    /**
     * Tag passed to every Log call in this class.
     */
    override val logTag = "OrderDetailsViewModel"

    /**
     * Decoded from the route held by savedStateHandle. args.orderId is the order that
     * loadOrderDetails fetches, and it is also sent directly by the freeze, start-early and repeat
     * calls.
     */
    internal val args: Screens.OrderDetailsScreen = savedStateHandle.toRoute()

    /**
     * Stays false until an order loads. It then becomes false for Completed, Canceled and Return
     * and true for any other status. A failed load leaves it unchanged.
     */
    private val _isActive = MutableStateFlow(false)
    val isActive = _isActive.asStateFlow()

    /**
     * A Channel() with no arguments has rendezvous capacity, so send suspends until the screen
     * collects. receiveAsFlow hands each event to a single collector only.
     */
    internal val _event = Channel<OrderDetailsEvent>()
    val event = _event.receiveAsFlow()

    /**
     * Set through setAddressToEdit. After addresses are reloaded, reloadAddresses looks for this
     * address by id, reselects it and then sets this back to null.
     */
    var addressToEdit: Address? = null
    /**
     * True once toDeliveryShowUi has given the Nearest status during the current list build, so at
     * most one delivery per build gets Nearest.
     */
    var nearestDelivery = false
    /**
     * True once toDeliveryShowUi has marked a delivery as the first changeable one during the
     * current list build. loadOrderDetails resets it together with nearestDelivery.
     */
    var isFirstNearestDeliveryCheck = false
    /**
     * Polygon groups from the latest load, or null if they failed. onAboutDeliveryClick uses them
     * to work out the change deadline text.
     */
    var polygonsList: List<PolygonGroupDomain>? = null

    override val _state = MutableStateFlow(OrderDetailsState())

    /**
     * The first collector triggers initialize and so the order load. WhileSubscribed(5000) keeps
     * the upstream running for five seconds after the last collector leaves. A collector that
     * arrives after it has stopped restarts it, which runs onStart and reloads the order. The
     * initial value only holds the route order id, so the header can show it before loading ends.
     */
    override val state = _state
        .onStart {
            initialize()
        }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            OrderDetailsState(
                header = OrderHeaderState(args.orderId)
            )
        )

    // CloudPayments SDK launcher
    private var cpSdkLauncher: ((configuration: PaymentConfiguration) -> Unit)? = null

    /**
     * The screen must call this before a new-card payment. Otherwise handleNewCardSelection builds
     * the payment configuration but has no launcher to pass it to.
     */
    fun setCloudPaymentsLauncher(launcher: (configuration: PaymentConfiguration) -> Unit) {
        cpSdkLauncher = launcher
    }

    /**
     * Runs from state's onStart. The load goes through launchWithErrorHandling, so it does not
     * block the collector.
     */
    override fun initialize() {
        super.initialize()
        launchWithErrorHandling {
            loadOrderDetails()
        }
    }

    /**
     * Fetches the user and then the order. On success it replaces the whole state with one built
     * from the order. On failure it only sets isError and clears isFlowProcessing. Handlers call
     * it inline after a successful request, so their coroutine continues only after the rebuild.
     */
    suspend fun loadOrderDetails() {
        userRepository.fetchUser()
        val response = myOrdersRepository.getMyActiveOrderData(args.orderId)

        when (response) {
            is Result.Success -> {
                val data = response.data

                _isActive.value = when (data.status) {
                    OrderStatus.Completed,
                    OrderStatus.Canceled,
                    OrderStatus.Return -> false

                    else -> true
                }

                // region is null if the regions load failed or no region has the order's
                // regionId; the polygon request then falls back to regionId 0.
                val region = regionRepository.getRegions().getOrNull()?.firstOrNull {
                    it.regionId == data.regionId
                }

                // coroutineScope returns only after its async child completes. The polygon load
                // therefore runs on Dispatchers.IO but has already finished when await is reached,
                // and the rest of this method runs after it.
                val polygonsDeferred = coroutineScope {
                    async(Dispatchers.IO) {
                        loadPolygonGroups(region)
                    }
                }

                val polygonGroupsResult = polygonsDeferred.await()

                // Raises the error flag at once. The full state built below sets isError again
                // from the same result.
                if (polygonGroupsResult is Result.Error) {
                    updateState {
                        copy(isError = true)
                    }
                }

                val polygonGroups = polygonGroupsResult.getOrNull()
                // Read from the first polygon of the first group and falls back to 0 when any link
                // is missing or the polygon load failed. For example, 5400 seconds becomes
                // "01:30".
                val changeDeliveryBefore =
                    polygonGroups?.firstOrNull()?.polygons?.firstOrNull()?.timeRestrictions?.changeDeliveryBefore
                        ?: 0
                val formattedChangeDeliveryBefore = formatTimeFromSeconds(changeDeliveryBefore)

                // ISO yyyy-MM-dd strings, which LocalDate.parse needs, sort as text in date order,
                // so number 1 is the earliest delivery. The changeable check is passed as a lambda
                // and runs once per delivery inside toDeliveryShowUi, in sorted order, which the
                // Nearest and first-changeable flags depend on.
                val deliveries = data.myDeliveriesList
                    .sortedBy { delivery -> delivery.rawDate }
                    .mapIndexed { index, delivery ->
                        delivery.toDeliveryShowUi(
                            number = index + 1,
                            isDeliveryChangeable = {
                                TimezoneUtils.getIsChangeInDeliveryPossible(
                                    polygons = polygonGroups ?: emptyList(),
                                    deliveryDate = LocalDate.parse(delivery.rawDate)
                                )
                            },
                            rawRestrictionTime = changeDeliveryBefore
                        )
                    }

                // A Show entry is completed when the order marks it so or when its date is before
                // today, because toDeliveryShowUi gives past dates the Completed status.
                // Everything else stays in the current list.
                val (completedCurrent, upcomingCurrent) = deliveries.partition { deliveryState ->
                    deliveryState is DeliveryState.Show
                            && deliveryState.status is DeliveryStatus.Completed
                }

                // Each freeze becomes a Freeze entry from its start date to that date plus length
                // days; a length of 3 ends three days after the start. Freezes and upcoming
                // deliveries are then sorted together by their ISO date strings. Any other entry
                // type gets a null key, which sortedBy places first.
                val currentDeliveriesWithFreeze = (upcomingCurrent + data.freezes.map { freeze ->
                    val startDate = LocalDate.parse(freeze.date)
                    val endDate = startDate.plusDays(freeze.length.toLong())

                    DeliveryState.Freeze(
                        orderId = data.orderId,
                        deliveryId = freeze.id,
                        deliveryStartDate = freeze.date,
                        deliveryStartDateUi = DateUtils.toReadableDayMonth(freeze.date),
                        deliveryEndDate = endDate.toString(),
                        deliveryEndDateUi = DateUtils.toReadableDayMonth(endDate.toString()),
                        uiRestrictionTime = formattedChangeDeliveryBefore,
                        canUnfreeze = TimezoneUtils.getIsChangeInDeliveryPossible(
                            polygons = polygonGroups ?: emptyList(),
                            deliveryDate = startDate
                        ),
                        length = freeze.length,
                        countHowFreezesReturn = freeze.length,
                        totalPossibleFreezeDays = data.freezesInfo.available.plus(data.freezesInfo.used.days).plus(0),
                        availableFreezeDays = data.freezesInfo.available,
                        totalUsedFreezeDays = data.freezesInfo.used.days
                    )
                }).sortedBy { deliveryState ->
                    when (deliveryState) {
                        is DeliveryState.Show -> deliveryState.date
                        is DeliveryState.Freeze -> deliveryState.deliveryStartDate
                        else -> null
                    }
                }

                // Taken from the order's own delivery order rather than the sorted list. It is an
                // empty string when the order has no deliveries, and so is the last date below.
                val firstDeliveryDateRaw = data.myDeliveriesList.firstOrNull()?.rawDate
                val paymentStartDateUi = firstDeliveryDateRaw?.let { DateUtils.toReadableDayMonth(it) } ?: ""

                val lastDeliveryDateUi =
                    data.myDeliveriesList.lastOrNull()?.rawDate?.let { DateUtils.toReadableDayMonth(it) } ?: ""

                // Null and 0 have different effects below. 0 marks the ration as outdated and
                // blocks both early start and repeat. Null still allows early start but blocks
                // repeat.
                val actualPriceId = getActualPriceIdUseCase(data.priceId)

                // Early start needs at least one program variant, a selected region whose id
                // equals the order's region, and an actual price id that is not 0. With no
                // selected region the result is false.
                val allowStartEarly = data.programVariants.isNotEmpty() && (
                        regionRepository.getSelectedRegion()?.let { selectedRegion ->
                            selectedRegion.regionId == data.regionId && (actualPriceId == null || actualPriceId != 0)
                        } ?: false
                        )

                val firstDeliveryDate = data.myDeliveriesList.firstOrNull()?.rawDate ?: ""
                val firstDeliveryId = data.myDeliveriesList.firstOrNull()?.deliveryId

                val today = LocalDate.now()

                // With no matching region the calendar request below uses coordinates 0.0 and 0.0.
                val regionLon = region?.longitude ?: 0.0
                val regionLat = region?.latitude ?: 0.0
                // An order with no deliveries leaves an empty string here, and firstDate stays
                // null.
                val firstDate = firstDeliveryDate.takeIf { it.isNotEmpty() }?.let { LocalDate.parse(it) }
                var startEarlyDates = emptyList<String>()
                var showStartEarlyButton = false

                // Offered only when the first delivery is after today. Only the current month's
                // dates are requested. The button appears when at least one returned date is
                // before the first delivery. A failed calendar call gives an empty list and no
                // button.
                if (firstDeliveryId != null && firstDate != null && firstDate.isAfter(today)) {
                    val dates = calendarRepository.getUpdateDeliveryDates(
                        deliveryId = firstDeliveryId,
                        longitude = regionLon,
                        latitude = regionLat,
                        year = today.year,
                        month = today.monthValue
                    ).getOrNull()?.dates ?: emptyList()

                    startEarlyDates = dates

                    showStartEarlyButton = dates.any { date -> LocalDate.parse(date).isBefore(firstDate) }
                }

                val firstDeliveryDateUi = DateUtils.toReadableDayMonth(firstDeliveryDate)

                // A failed address load leaves the address list empty instead of failing the whole
                // load.
                val addresses = loadAddressesUseCase().getOrNull() ?: emptyList()

                polygonsList = polygonGroups

                // Replaces the whole state. Open modal states are carried over from the current
                // state. Any field not listed here, such as the card selection and the card bottom
                // sheet, goes back to its constructor default. The error modal flag follows the
                // polygon result. An open start-early calendar gets the freshly fetched dates.
                updateState {
                    OrderDetailsState(
                        header = OrderHeaderState(
                            orderId = data.orderId,
                            createdDate = DateUtils.toReadableDateTime(data.orderCreateDate)
                        ),
                        orderInfo = OrderInfoState(
                            programId = data.programId,
                            priceId = data.priceId,
                            statusId = data.statusId,
                            startDate = data.startDate,
                            regionId = data.regionId,
                            actualPriceId = actualPriceId ?: 0
                        ),
                        pauseBanner = PauseBannerState(
                            availablePauseCoins = data.availablePauseCoins
                        ),
                        pauseBannerInfoBottomSheetState = PauseBannerInfoBottomSheetState(
                            restrictionTimeUi = formattedChangeDeliveryBefore,
                            show = false
                        ),
                        planInfo = PlanInfoState(
                            programName = data.programTitle.capitalize()
                                .ifEmpty { "Рацион" },
                            dishCount = data.mealsCount,
                            days = data.daysCount,
                            deliveriesCount = data.deliveriesCount
                        ),
                        deliveries = DeliveriesState(
                            completed = completedCurrent,
                            current = currentDeliveriesWithFreeze
                        ),
                        aboutDeliveryModalState = aboutDeliveryModalState,
                        freezeCalendarModalState = freezeCalendarModalState,
                        unfreezeDeliveryModalState = unfreezeDeliveryModalState,
                        freezeDeliveryModalState = freezeDeliveryModalState,
                        startEarlyCalendarModalState = startEarlyCalendarModalState?.copy(
                            availableDates = startEarlyDates
                        ),
                        nearestDeliveryDishesModalState = nearestDeliveryDishesModalState,
                        paymentInfo = PaymentInfoState(
                            rationStartDate = paymentStartDateUi,
                            rationEndDate = lastDeliveryDateUi,
                            paymentType = PaymentType.labelFromId(data.paymentTypeId),
                            paymentTypeId = data.paymentTypeId,
                            discount = data.discount,
                            bonuses = data.bonuses,
                            price = data.price,
                            amount = data.amount,
                            dolyameLink = data.dolyameLink
                        ),
                        isFlowProcessing = false,
                        isError = polygonGroupsResult is Result.Error,
                        region = region,
                        addresses = addresses,
                        canStartEarly = allowStartEarly,
                        repeatAvailable = allowStartEarly && actualPriceId != null, // as the orders list: variants, selected region, a price still sold
                        rationIsOutdated = actualPriceId == 0,
                        showStartEarlyButton = showStartEarlyButton,
                        firstDeliveryDateRaw = firstDeliveryDate,
                        firstDeliveryDateFormatted = firstDeliveryDateUi,
                        startEarlyAvailableDates = startEarlyDates,
                    )
                }
            }
            is Result.Error -> {
                // Earlier content of the state stays as it was, so a failed reload still shows the
                // last loaded order with the error flag set.
                val error = response.error
                Log.e(logTag, "loadOrderDetails: getMyActiveOrderData failed: $error")
                updateState {
                    copy(
                        isFlowProcessing = false,
                        isError = true
                    )
                }
            }
        }
        // Reset so the next build of the delivery list can mark a Nearest delivery and a first
        // changeable delivery again. It runs after both the success and the error branch.
        nearestDelivery = false
        isFirstNearestDeliveryCheck = false
    }

    /**
     * Reuses the restriction text prepared by loadOrderDetails. Before any load the sheet state is
     * null and the text becomes formatTimeFromSeconds(0), which is "00:00".
     */
    fun onPauseInfoBottomSheet() {
        updateState {
            val currentRestrictionTimeUi = pauseBannerInfoBottomSheetState?.restrictionTimeUi
                ?: formatTimeFromSeconds(0)

            copy(
                pauseBannerInfoBottomSheetState = PauseBannerInfoBottomSheetState(
                    restrictionTimeUi = currentRestrictionTimeUi,
                    show = true
                )
            )
        }
    }

    /**
     * If the sheet state is null it stays null.
     */
    fun onClosePauseInfoBottomSheet() {
        updateState {
            copy(
                pauseBannerInfoBottomSheetState = pauseBannerInfoBottomSheetState?.copy(
                    show = false
                )
            )
        }
    }

    /**
     * Only the comment comes from orderRepository.getDelivery, looked up by the header's order id.
     * All other modal fields come from the list entry. If the lookup fails no modal opens. The
     * deadline text is computed only for deliveries that can no longer be changed.
     */
    fun onAboutDeliveryClick(deliveryState: DeliveryState.Show) {
        launchWithErrorHandling {
            val dbResult = orderRepository.getDelivery(
                orderId = state.value.header.orderId,
                deliveryId = deliveryState.id
            )

            if (dbResult is Result.Success) {
                val dbData = dbResult.data

                updateState {
                    copy(
                        aboutDeliveryModalState = AboutDeliveryModalState(
                            date = deliveryState.dateUi,
                            dateIso = deliveryState.date,
                            deliveryId = deliveryState.id,
                            addressPlace = deliveryState.addressPlace,
                            orderAddressDomain = deliveryState.orderAddressDomain,
                            intervalDeliveryCurrent = deliveryState.intervalDeliveryCurrent,
                            intervalsDeliveryList = deliveryState.intervalsDeliveryList,
                            expressIntervalsDeliveryList = deliveryState.expressIntervalsDeliveryList,
                            comment = dbData.comment,
                            deliveryStatus = deliveryState.status,
                            isDeliveryChangeable = deliveryState.isDeliveryChangeable,
                            uiRestrictionTime = if (!deliveryState.isDeliveryChangeable) TimezoneUtils.getChangeInDeliveryDeadline(
                                polygons = polygonsList
                            ) else null,
                        )
                    )
                }
            }
        }
    }

    /**
     * Closes the modal and shows progress at once. It then resolves the time info for the modal's
     * address and date and only then sends the update. If the time info fails, no update is sent.
     * A null interval falls back to the preselected interval in seconds, and a null comment keeps
     * the modal's comment. Only a successful update reloads the order. isFlowProcessing is cleared
     * after either outcome.
     */
    private fun updateDelivery(
        currentState: OrderDetailsState,
        aboutDeliveryState: AboutDeliveryModalState,
        newAddressId: Int?,
        newInterval: Pair<Int, Int>?,
        newComment: String?
    ) {
        updateState {
            copy(
                aboutDeliveryModalState = null,
                isFlowProcessing = true
            )
        }
        launchWithErrorHandling {
            val regionTimeIntervalResult =
                calculateRegionTimeInfo.invokeWithOrderAddressDomain(
                    lat = aboutDeliveryState.orderAddressDomain.latitude,
                    lon = aboutDeliveryState.orderAddressDomain.longitude,
                    programId = currentState.orderInfo.programId,
                    priceId = currentState.orderInfo.priceId,
                    deliveryDate = aboutDeliveryState.dateIso,
                    isFromCheckout = false,
                    regionId = currentState.orderInfo.regionId,
                    programDuration = currentState.planInfo.days,
                )

            if (regionTimeIntervalResult is Result.Success) {
                // Null when the preselected interval text cannot be converted. timeStart and
                // timeFinish are then null unless newInterval is given.
                val presetIntervalString =
                    intervalStringToSeconds(regionTimeIntervalResult.data.preselected)
                val response = orderRepository.updateDelivery(
                    orderId = currentState.header.orderId,
                    deliveryId = aboutDeliveryState.deliveryId,
                    request = UpdateDeliveryRequestDto(
                        addressId = newAddressId,
                        timeStart = newInterval?.first ?: presetIntervalString?.first,
                        timeFinish = newInterval?.second ?: presetIntervalString?.second,
                        comment = newComment ?: aboutDeliveryState.comment,
                        wishes = emptyList()
                    )
                )
                if (response is Result.Success) {
                    loadOrderDetails()
                }
            }
            updateState {
                copy(isFlowProcessing = false)
            }
        }
    }

    /**
     * Does nothing when no about-delivery modal is open. It keeps the current address, and the
     * interval sent is the region's preselected one, because newInterval is null.
     */
    fun onCommentSave(comment: String) {
        val currentState = state.value
        val currentAboutDeliveryState = currentState.aboutDeliveryModalState ?: return
        updateDelivery(
            currentState,
            currentAboutDeliveryState,
            newAddressId = currentAboutDeliveryState.orderAddressDomain.id,
            newInterval = null,
            newComment = comment
        )
    }

    /**
     * The ?: return inside the argument list leaves the method before updateDelivery when the
     * interval string cannot be converted to seconds, so nothing changes and the modal stays open.
     */
    fun onIntervalChange(interval: String) {
        val currentState = state.value
        val currentAboutDeliveryState = currentState.aboutDeliveryModalState ?: return
        updateDelivery(
            currentState,
            currentAboutDeliveryState,
            newAddressId = currentAboutDeliveryState.orderAddressDomain.id,
            newInterval = intervalStringToSeconds(interval) ?: return,
            newComment = null
        )
    }

    fun onCloseAboutDeliveryModal() {
        updateState {
            copy(
                aboutDeliveryModalState = null
            )
        }
    }

    fun onCloseUnfreezeDeliveryModal() {
        updateState {
            copy(
                unfreezeDeliveryModalState = null
            )
        }
    }

    /**
     * Keeps the whole Freeze entry so the confirm step can read its ids.
     */
    fun onUnfreezeDeliveryModalClick(item: DeliveryState.Freeze) {
        updateState {
            copy(
                unfreezeDeliveryModalState = UnfreezeDeliveryModalState(
                    item = item
                )
            )
        }
    }

    /**
     * The freeze id is sent as deliveryId. Progress clears before the reload, and the success
     * event is sent only after the reload. That send waits for the screen to collect it.
     */
    fun onUnfreezeDeliveryClick(freezeId: Int, orderId: Int) {
        updateState {
            copy(
                unfreezeDeliveryModalState = null,
                isFlowProcessing = true
            )
        }

        launchWithErrorHandling {
            val response = orderRepository.unfreezeDelivery(
                orderId = orderId,
                deliveryId = freezeId
            )
            if (response is Result.Success) {
                updateState {
                    copy(
                        isFlowProcessing = false
                    )
                }
                loadOrderDetails()
                _event.send(OrderDetailsEvent.UnfreezeDeliverySuccess)
            }
            if (response is Result.Error) {
                updateState {
                    copy(
                        isFlowProcessing = false
                    )
                }
            }
        }
    }

    /**
     * Asks for fresh freeze figures each time instead of reusing the loaded order. For example, 5
     * available and 2 used days give a total of 7. On failure the calendar does not open.
     */
    fun onFreezeCalendarModalShowClick() {
        val currentState = state.value
        launchWithErrorHandling {
            val response = orderRepository.getFreezesInfo(orderId = args.orderId)
            if (response is Result.Success) {
                val data = response.data
                updateState {
                    copy(
                        freezeCalendarModalState = FreezeDetailsState(
                            availableFreezeDays = data.available,
                            totalFreezeDays = data.available + data.used.days,
                            usedFreezeDays = data.used.days
                        )
                    )
                }
            }
        }
    }

    fun onCloseFreezeCalendarModal() {
        updateState {
            copy(
                freezeCalendarModalState = null
            )
        }
    }

    /**
     * Closes the calendar and shows progress before both id lists go to confirmFreezeCalendar in a
     * coroutine.
     */
    fun onFreezeCalendarConfirmClick(freezeIds: List<Int>, unfreezeIds: List<Int>) {
        Log.d(logTag, "onFreezeCalendarConfirmClick: freezeIds=$freezeIds, unfreezeIds=$unfreezeIds")
        updateState {
            copy(
                freezeCalendarModalState = null,
                isFlowProcessing = true
            )
        }

        launchWithErrorHandling {
            confirmFreezeCalendar(freezeIds, unfreezeIds)
        }
    }

    /**
     * Only Show entries of the current list can be frozen; an unknown id does nothing.
     * deliveryIds holds the ids of existing freezes (the Freeze deliveryId field carries the
     * freeze id) plus this delivery's id. The about-delivery modal closes in the same update.
     */
    fun onFreezeDeliveryModalShowClick(deliveryId: Int) {
        val delivery = state.value.deliveries.current
            .filterIsInstance<DeliveryState.Show>()
            .find { it.id == deliveryId } ?: return

        // The chosen delivery's id is appended after the ids of existing freezes.
        val deliveryIds = state.value.deliveries.current
            .filterIsInstance<DeliveryState.Freeze>()
            .map { it.deliveryId }.plus(
                delivery.id
            )

        updateState {
            copy(
                aboutDeliveryModalState = null,
                freezeDeliveryModalState = FreezeDeliveryModalState(
                    orderId = args.orderId,
                    deliveryIds = deliveryIds,
                    deliveryStartDate = delivery.date,
                    deliveryStartDateUi = delivery.dateUi,
                    freezeLength = delivery.length,
                    totalFreezes = pauseBanner.availablePauseCoins,
                )
            )
        }
    }

    /**
     * On success the modal closes and the reload clears isFlowProcessing, because the rebuilt
     * state sets it to false. Then the success event is sent. On error only the progress flag
     * clears and the freeze modal stays open.
     */
    fun onFreezeDeliveryConfirmClick(deliveryIds: List<Int>) {
        updateState { copy(isFlowProcessing = true) }

        launchWithErrorHandling {
            val response = orderRepository.freezeDelivery(
                orderId = args.orderId,
                deliveryIds = deliveryIds
            )
            if (response is Result.Success) {
                updateState {
                    copy(
                        freezeDeliveryModalState = null
                    )
                }
                loadOrderDetails()
                _event.send(OrderDetailsEvent.FreezeDeliverySuccess)
            }
            if (response is Result.Error) {
                updateState {
                    copy(
                        isFlowProcessing = false
                    )
                }
            }
        }
    }

    fun onCloseFreezeDeliveryModal() {
        updateState {
            copy(
                freezeDeliveryModalState = null
            )
        }
    }

    /**
     * Expects the about-delivery modal to be open. The modal first shows the new place, which is
     * the label or the name when the label is empty. updateDelivery then closes it and sends the
     * new address id with the preselected interval and the existing comment.
     */
    fun onSelectAddress(address: Address) {
        val orderAddressDomainAddress = address.toOrderAddressDomain()
        val currentAboutDeliveryState = state.value.aboutDeliveryModalState?.copy(
            addressPlace = address.label.ifEmpty { address.name },
            orderAddressDomain = orderAddressDomainAddress
        )

        updateState {
            copy(
                aboutDeliveryModalState = currentAboutDeliveryState,
            )
        }

        val currentState = state.value

        updateDelivery(
            currentState,
            currentAboutDeliveryState!!,
            newAddressId = currentAboutDeliveryState.orderAddressDomain.id,
            newInterval = null,
            newComment = null
        )
    }

    /**
     * Converts the Long id with toInt, which keeps only the low 32 bits. flat becomes apartment
     * and label becomes place.
     */
    private fun Address.toOrderAddressDomain(): OrderAddressDomain = OrderAddressDomain(
        id = this.id.toInt(),
        city = this.city,
        street = this.street,
        building = this.building,
        apartment = this.flat,
        entrance = this.entrance,
        floor = this.floor,
        intercom = this.intercom,
        comment = this.comment,
        place = this.label,
        longitude = this.longitude,
        latitude = this.latitude,
    )

    /**
     * Refreshes the saved addresses, for example after one has been edited. If addressToEdit
     * matches an address in the fresh list by id, that fresh copy is selected, which also updates
     * the open delivery. addressToEdit is cleared whether or not a match was found.
     */
    fun reloadAddresses() {
        launchWithErrorHandling {
            val addresses = loadAddressesUseCase().getOrNull() ?: emptyList()

            addressToEdit?.let {
                addresses.find { address -> address.id == it.id }
            }?.let { currentAddress ->
                onSelectAddress(currentAddress)
            }

            updateState {
                copy(
                    addresses = addresses
                )
            }
            addressToEdit = null
        }
    }

    /**
     * Shows or hides the card bottom sheet. A full reload resets it to the constructor default.
     */
    fun onCardBottomSheetVisibleChange(visible: Boolean) {
        updateState {
            copy(
                cardBottomSheetVisible = visible
            )
        }
    }

    /**
     * selectedCard holds either a PaymentCardDto or the "new_card" marker string, which is why the
     * parameter is Any?.
     */
    fun onSelectedCardChange(card: Any?) {
        updateState {
            copy(
                selectedCard = card
            )
        }
    }

    /**
     * Fetches the whole order again only to read its dishes. The dishes modal opens only on
     * success, and progress clears on either outcome.
     */
    fun onMenuDishes() {
        Log.d(logTag, "onMenuDishes() from viewModel clicked!")
        updateState {
            copy(
                isFlowProcessing = true
            )
        }

        launchWithErrorHandling {
            val response = myOrdersRepository.getMyActiveOrderData(orderId = args.orderId)
            if (response is Result.Success) {
                val data = response.data
                updateState {
                    Log.d(logTag, "My current order dishes list: ${data.dishes}")

                    copy(
                        isFlowProcessing = false,
                        nearestDeliveryDishesModalState = NearestDeliveryDishesModalState(
                            dishes = data.dishes,
                        )
                    )
                }
            }
            if (response is Result.Error) {
                val error = response.error
                Log.e(logTag, error.toString())
                updateState {
                    copy(
                        isFlowProcessing = false
                    )
                }
            }
        }
    }

    fun onCloseMenuDishBottomSheet() {
        updateState {
            copy(
                nearestDeliveryDishesModalState = null
            )
        }
    }

    /**
     * Reads _state directly. A "new_card" selection starts the payment-provider flow, a saved
     * PaymentCardDto is charged through paymentRepository, and any other value does nothing. An
     * order id of 0 stops both paths. A successful charge reloads the order, and a failure is only
     * logged.
     */
    fun onCardSelectionContinue() {
        val currentState = _state.value
        val selectedCard = currentState.selectedCard
        val orderId = currentState.header.orderId

        when {
            // "Другая карта" выбрана
            (selectedCard == "new_card") -> {
                handleNewCardSelection(orderId)
            }
            // Сохраненная карта выбрана
            (selectedCard is PaymentCardDto) -> {
                if (orderId == 0) return
                launchWithErrorHandling {
                    val payWithCardResult = paymentRepository.payWithCard(
                        cardId = selectedCard.id,
                        departmentId = BuildConfig.DEPARTMENT_ID,
                        orderId = orderId
                    )
                    if (payWithCardResult is Result.Success) {
                        Log.d(logTag, "Payment with card successful: ${payWithCardResult.data}")
                        loadOrderDetails()
                    }
                    if (payWithCardResult is Result.Error) {
                        Log.e(logTag, "Payment with card failed: ${payWithCardResult.error}")
                    }
                }
            }
        }
    }

    /**
     * Uses a snapshot taken before launching. A non-empty dolyameLink is opened in the web view.
     * Otherwise the payment type id and the snapshot go to processOrderPayment.
     */
    fun handleOrderPayment(onNavigateToWebView: suspend (String) -> Unit) {
        val currentState = _state.value
        val orderId = currentState.header.orderId
        val paymentTypeId = currentState.paymentInfo.paymentTypeId

        launchWithErrorHandling {
            val paymentLink = currentState.paymentInfo.dolyameLink
            if (!paymentLink.isNullOrEmpty()) {
                onNavigateToWebView(paymentLink)
            } else {
                Log.d(logTag, "handleOrderPayment: orderId=$orderId, paymentTypeId=$paymentTypeId")
                processOrderPayment(paymentTypeId, currentState, onNavigateToWebView, orderId)
            }
        }
    }

    /**
     * Reloads outside the first-collector path, for example after returning from another screen.
     */
    fun reloadOrder() {
        launchWithErrorHandling {
            loadOrderDetails()
        }
    }

    /**
     * The var addressToEdit already produces a JVM setter with this signature, so without JvmName
     * the two would clash at platform level.
     */
    @JvmName("rememberAddressToEdit")
    fun setAddressToEdit(address: Address) {
        addressToEdit = address
    }

    /**
     * orderInfo.actualPriceId holds 0 when the loaded id was null. A successful result is sent as
     * a RepeatOrder event, and errors are ignored.
     */
    fun onRepeatOrder() = launchWithErrorHandling {
        val orderInfo = state.value.orderInfo
        when (val data = repeatOrderUseCase(
            orderId = args.orderId,
            programId = orderInfo.programId,
            priceId = orderInfo.priceId,
            actualPriceId = orderInfo.actualPriceId
        )) {
            is Result.Success -> {
                _event.send(OrderDetailsEvent.RepeatOrder(data.data))
            }
            else -> Unit
        }
    }

    /**
     * Opens the calendar with the dates from the last load. A later loadOrderDetails replaces the
     * dates while the calendar is still open.
     */
    fun onStartEarlyClick() {
        updateState {
            copy(
                startEarlyCalendarModalState = StartEarlyCalendarModalState(
                    firstDeliveryDateRaw = firstDeliveryDateRaw,
                    availableDates = startEarlyAvailableDates
                )
            )
        }
    }

    fun onCloseStartEarlyCalendar() {
        updateState { copy(startEarlyCalendarModalState = null) }
    }

    /**
     * The calendar closes first. The Russian day-month label is built before the request for the
     * success message, with a day without a leading zero and a full month name. The request
     * carries the ISO form of the date. Success reloads before sending MoveEarlySuccess, and an
     * error sends MoveEarlyError.
     */
    fun onStartEarlyConfirm(newDate: LocalDate) = launchWithErrorHandling {
        updateState { copy(startEarlyCalendarModalState = null) }
        val localizedStartDate = newDate.format(DateTimeFormatter.ofPattern("d MMMM", Locale("ru", "RU")))
        val body = orderRepository.moveOrderEarly(
            orderId = args.orderId,
            firstDeliveryDate = newDate.toString()
        )
        if (body is Result.Success) {
            loadOrderDetails()
            _event.send(OrderDetailsEvent.MoveEarlySuccess(localizedStartDate))
        }
        if (body is Result.Error) {
            Log.e(logTag, "onStartEarlyConfirm: error=${body.error}")
            _event.send(OrderDetailsEvent.MoveEarlyError)
        }
    }

    /**
     * Integer division drops leftover seconds. 5400 gives 1 hour and 30 minutes, so "01:30", and
     * 90061 gives "25:01" because hours are not wrapped at 24.
     */
    private fun formatTimeFromSeconds(seconds: Int): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60

        return String.format("%02d:%02d", hours, minutes)
    }

    /**
     * Builds a Show entry using the shared flags, so calls must come in date order within one
     * build. A delivery marked completed gets Completed. The first one dated today or later gets
     * Nearest and sets nearestDelivery, later ones get Upcoming, and past ones that are not marked
     * completed also get Completed. A chip is shown only for deliveries 0, 1 or 2 days away.
     */
    private fun MyDeliveriesDeliveryDomain.toDeliveryShowUi(
        number: Int,
        isDeliveryChangeable: () -> Boolean,
        rawRestrictionTime: Int
    ): DeliveryState {
        val deliveryDate = LocalDate.parse(rawDate)
        val today = LocalDate.now()

        val daysUntil = ChronoUnit.DAYS.between(today, deliveryDate).toInt()

        val status = when {
            this.isCompleted -> DeliveryStatus.Completed
            !nearestDelivery && daysUntil >= 0 -> {
                nearestDelivery = true
                DeliveryStatus.Nearest
            }
            daysUntil >= 0 -> DeliveryStatus.Upcoming
            else -> DeliveryStatus.Completed
        }

        val dateStatus = if (this.isCompleted) null else when (daysUntil) {
            0 -> DeliveryChipStatus.Today
            1 -> DeliveryChipStatus.Tomorrow
            2 -> DeliveryChipStatus.AfterTomorrow
            else -> null
        }

        // Evaluated for every delivery, including completed ones, so a changeable completed
        // delivery could still take the first-changeable mark.
        val deliveryChangeable = isDeliveryChangeable()
        // Only the first changeable delivery is marked
        val firstFreeChangeableDelivery = if (!isFirstNearestDeliveryCheck && deliveryChangeable) {
            // isFirstNearestDeliveryCheck is a ViewModel property, so its value persists between
            // deliveries; loadOrderDetails sets it back to false after building.
            isFirstNearestDeliveryCheck = true
            true
        } else {
            false
        }

        // Dish images are attached only to the Nearest delivery, and every other entry gets null.
        return DeliveryState.Show(
            id = deliveryId,
            status = status,
            number = number,
            dishesUrlList = if (status == DeliveryStatus.Nearest) menuOnCurrentDate?.map { menu -> menu.imageUrl } else null,
            timeInterval = deliveryTimeInterval,
            intervalDeliveryCurrent = deliveryTimeInterval,
            date = rawDate,
            dateUi = uiDate,
            chipStatus = dateStatus,
            isDeliveryChangeable = deliveryChangeable,
            isNearestDeliveryChangeableDate = firstFreeChangeableDelivery,
            uiRestrictionTime = formatTimeFromSeconds(rawRestrictionTime),
            length = lengthInDays,
            addressPlace = addressPlace,
            orderAddressDomain = address,
            intervalsDeliveryList = intervalsDeliveryList,
            expressIntervalsDeliveryList = expressIntervalsDeliveryList,
        )
    }

    /**
     * Keeps an existing selection. Otherwise it picks the first card, or the "new_card" marker
     * when there are no cards, so a card failure with nothing selected leaves "new_card" selected.
     */
    private fun onCardsChange(cards: List<PaymentCardDto>) {
        val currentState = _state.value
        
        updateState {
            currentState.copy(
                cards = cards,
                selectedCard = currentState.selectedCard ?: (
                    if (cards.isNotEmpty()) {
                        cards.first()
                    } else {
                        "new_card"
                    })
            )
        }
    }

    /**
     * Runs receipt data, payment keys, the current user and the delivery address in sequence and
     * stops at the first missing piece with only a log entry. A regionId of 0 is treated as
     * missing. The built configuration goes to the launcher set through setCloudPaymentsLauncher.
     */
    private fun handleNewCardSelection(orderId: Int) {
        if (orderId == 0) {
            Log.e(logTag, "Cannot get receipt data: orderId is invalid")
            return
        }
        launchWithErrorHandling {
            val currentState = state.value
            val regionId = currentState.orderInfo.regionId
            if (regionId == 0) {
                Log.e(logTag, "Cannot get receipt data: regionId is null")
                return@launchWithErrorHandling
            }
            
            val receiptResult = orderRepository.getReceiptData(
                orderId = orderId,
                providerName = "cloudPayments"
            )
            if (receiptResult is Result.Success) {
                val receiptData = receiptResult.data
                Log.d(logTag, "Receipt data retrieved successfully: $receiptData")
                
                // Получаем payment keys
                val keysResult = paymentRepository.getPaymentKeys(
                    providerName = "cloudPayments",
                    departmentId = BuildConfig.DEPARTMENT_ID,
                    regionId = state.value.orderInfo.regionId
                )
                if (keysResult is Result.Success) {
                    val keys = keysResult.data
                    Log.d(logTag, "Payment keys retrieved successfully")
                    
                    val user = userRepository.user.first()
                    val currentStateNew = _state.value
                    
                    // Получаем адрес из текущего состояния
                    val currentDelivery = currentStateNew.deliveries.current.firstOrNull() as? DeliveryState.Show
                    val orderAddressDomain = currentDelivery?.orderAddressDomain
                    val addressPlace = currentDelivery?.addressPlace ?: ""
                    
                    // City, street and a non-empty public key are required. Other address fields
                    // default to empty strings in the Address built below.
                    if (orderAddressDomain?.city == null || orderAddressDomain.street == null || keys.data.publicKey.isEmpty()) {
                        Log.e(logTag, "Cannot create payment config: address or publicKey is missing")
                        return@launchWithErrorHandling
                    }
                    
                    // A null address id becomes 0. The order's region and the place text fill both
                    // name and label.
                    val domainAddress = Address(
                        id = orderAddressDomain.id?.toLong() ?: 0L,
                        departmentId = BuildConfig.DEPARTMENT_ID,
                        regionId = state.value.orderInfo.regionId,
                        name = addressPlace,
                        label = addressPlace,
                        city = orderAddressDomain.city,
                        street = orderAddressDomain.street,
                        building = orderAddressDomain.building ?: "",
                        entrance = orderAddressDomain.entrance ?: "",
                        floor = orderAddressDomain.floor ?: "",
                        flat = orderAddressDomain.apartment ?: "",
                        intercom = orderAddressDomain.intercom ?: "",
                        comment = orderAddressDomain.comment ?: "",
                        longitude = orderAddressDomain.longitude,
                        latitude = orderAddressDomain.latitude,
                        wishes = emptyList()
                    )
                    
                    // The amount is converted to Double, a missing dish count defaults to 1, and
                    // saveCard is false, so this payment is not stored as a saved card.
                    val paymentConfig = CloudPaymentsUtils.getCloudPaymentsConfiguration(
                        publicId = keys.data.publicKey,
                        userName = user.name,
                        userPhone = user.phone,
                        birthDate = user.birthday,
                        addressFromApp = domainAddress,
                        totalPrice = currentStateNew.paymentInfo.amount.toDouble(),
                        orderId = orderId.toString(),
                        userId = user.id.toString(),
                        email = user.email ?: "",
                        gender = user.gender,
                        programName = currentStateNew.planInfo.programName,
                        mealsCount = currentStateNew.planInfo.dishCount ?: 1,
                        selectedDeliveryDate = currentStateNew.orderInfo.startDate,
                        receipt = receiptData,
                        saveCard = false
                    )
                    
                    Log.d(logTag, "CloudPayments configuration created: $paymentConfig")
                    
                    // Вызываем лаунчер для запуска оплаты
                    cpSdkLauncher?.invoke(paymentConfig)
                }
                if (keysResult is Result.Error) {
                    Log.e(logTag, "Failed to get payment keys: ${keysResult.error}")
                }
            }
            if (receiptResult is Result.Error) {
                Log.e(logTag, "Failed to get receipt data: ${receiptResult.error}")
            }
        }
    }

    /**
     * The Boolean isDefault is stored as 1 or 0 in the DTO.
     */
    private fun PaymentCard.toDto(): PaymentCardDto = PaymentCardDto(
        id = this.id,
        firstDigits = this.firstDigits,
        lastDigits = this.lastDigits,
        isDefault = if (this.isDefault) 1 else 0,
        logo = this.logo
    )

    /**
     * On success the domain cards are mapped to DTOs, the selection is set and then onSuccess
     * runs. On failure the card list is cleared and onSuccess is not called.
     */
    internal fun getCards(onSuccess: () -> Unit) {
        launchWithErrorHandling {
            val response = paymentRepository.getCards(departmentId = BuildConfig.DEPARTMENT_ID)
            if (response is Result.Success) {
                val data = response.data
                val dto = data.map { it.toDto() }
                onCardsChange(dto)
                onSuccess()
            }
            if (response is Result.Error) {
                Log.e(logTag, "Failed to load cards: ${response.error}")
                onCardsChange(emptyList())
            }
        }
    }
}
