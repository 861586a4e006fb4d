/*
 * Backs the orders screen. It keeps an OrderState with separate active and completed lists, fills
 * them page by page through two GetOrdersUseCase instances, and clears them when the login flow
 * reports a logout. The first collection of state triggers initialize(). That call starts the
 * login observer, loads the current tab and preloads completed orders. Repeat and move-early
 * actions run as coroutines, and one-off results reach the UI through the event channel. Per-order
 * delivery progress is cached by order id and loaded under a semaphore.
 */
package com.zenretec.myfood.features.order.ui.order

import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.calendar.repository.CalendarRepository
import com.zenretec.myfood.core.domain.getOrNull
import com.zenretec.myfood.core.domain.order.model.OrderDomain
import com.zenretec.myfood.core.domain.order.repository.OrderRepository
import com.zenretec.myfood.core.domain.order.usecase.GetActualPriceIdUseCase
import com.zenretec.myfood.core.domain.order.usecase.GetOrdersUseCase
import com.zenretec.myfood.core.domain.order.usecase.RepeatOrderUseCase
import com.zenretec.myfood.core.domain.program.repository.ProgramRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import java.time.LocalDate
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class OrderViewModel(
    private val authRepository: AuthRepository,
    private val getOrdersUseCase: GetOrdersUseCase,
    internal val programRepository: ProgramRepository,
    private val repeatOrderUseCase: RepeatOrderUseCase,
    internal val orderRepository: OrderRepository,
    internal val regionRepository: RegionRepository,
    internal val calendarRepository: CalendarRepository,
    val userRepository: UserRepository,
    internal val getActualPriceIdUseCase: GetActualPriceIdUseCase
) : CoreViewModel<OrderState>() {
    /**
     * firstDeliveryId is non-null only when the first returned delivery falls strictly after
     * today.
     */
    internal data class DeliveryProgressResult(
        val segments: PersistentList<Pair<String, Int>>,
        val firstDeliveryId: Int?,
    )
    private var loadOrdersJob: Job? = null
    private var loginStateJob: Job? = null
    /**
     * This flag is set synchronously before the job is launched and cleared in its finally block,
     * so a second loadMoreOrders call made before the first one finishes returns at once.
     */
    private var isLoadingOrders = false
    override val logTag: String = "OrderViewModel"
    /**
     * Keyed by order id. No shown code removes entries, so reloading orders reuses segments
     * already computed.
     */
    private val deliveryProgressSegmentsCache = mutableMapOf<Int, DeliveryProgressResult>()
    /**
     * Caps concurrent delivery-progress loads at MAX_PARALLEL_ORDER_DETAILS_REQUESTS. With 10
     * orders mapped at once, at most 4 load together while the rest wait.
     */
    private val deliveryProgressSegmentsSemaphore = Semaphore(MAX_PARALLEL_ORDER_DETAILS_REQUESTS)
    /**
     * Kept separate from getOrdersUseCase so the two tabs keep independent pagination. Both
     * loadMoreOrders and preloadCompletedOrders advance this one instance.
     */
    private val completedOrdersUseCase = GetOrdersUseCase(orderRepository)
    protected override val _state = MutableStateFlow(OrderState())
    /**
     * With WhileSubscribed(5000), the upstream restarts after five seconds without subscribers, so
     * initialize() can run again when the screen resubscribes.
     */
    override val state = _state
        .onStart { initialize() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = _state.value
        )
    /**
     * A default Channel suspends send until a collector receives it, and receiveAsFlow delivers
     * each event to only one collector.
     */
    internal val _event = Channel<OrderEvent>()
    val event: Flow<OrderEvent> = _event.receiveAsFlow()

    override fun initialize() {
        super.initialize()

        // initialize() may run more than once, so the previous login collector is cancelled to
        // avoid duplicate observers.
        loginStateJob?.cancel()
        loginStateJob = authRepository.isLoggedInFlow()
            .onEach { isLoggedIn ->
                updateState {
                    if (isLoggedIn) {
                        it.copy(isLoggedIn = true)
                    } else {
                        it.copy(
                            activeOrders = emptyList(),
                            inactiveOrders = emptyList(),
                            isLoading = false,
                            isLoggedIn = false
                        )
                    }
                }
            }
            .launchIn(viewModelScope)

        loadMoreOrders()
        preloadCompletedOrders()
    }

    fun onOrdersTabClick(active: Boolean) {
        // Clicking the tab that is already selected does nothing.
        if (state.value.isActiveTab == active) return
        updateState { it.copy(isLoading = false, isActiveTab = active) }

        // Загружаем данные для вкладки только если они еще не загружены
        val shouldLoadData =
            (active && state.value.activeOrders.isEmpty()) || (!active && state.value.inactiveOrders.isEmpty())
        // A tab that already holds orders is not refetched. reloadOrders is the way to refresh it.
        if (shouldLoadData) {
            loadMoreOrders()
        }
    }

    fun loadMoreOrders() {
        if (isLoadingOrders) return
        // While the current tab shows loading and a job is still running, a new request is dropped
        // rather than restarting the load.
        if (state.value.isLoading && loadOrdersJob?.isActive == true) return
        loadOrdersJob?.cancel()
        isLoadingOrders = true
        loadOrdersJob = launchWithErrorHandling {
            try {
                updateState { it.copy(isLoading = true) }
                // The tab is read once when the job starts, so switching tabs mid-load still
                // appends the page to the tab that was current at the start.
                val isActive = state.value.isActiveTab
                val useCase = if (isActive) getOrdersUseCase else completedOrdersUseCase
                // Each successful call returns the use case's next page, which is appended to the
                // existing list instead of replacing it.
                val result = useCase(isActive)
                if (result is Result.Success) {
                    val newOrders = mapToUi(result.data.items)
                    if (isActive) {
                        updateState { it.copy(activeOrders = it.activeOrders + newOrders, isLoading = false) }
                    } else {
                        updateState { it.copy(inactiveOrders = it.inactiveOrders + newOrders, isLoading = false) }
                    }
                }
                if (result is Result.Error) {
                    updateState { it.copy(isLoading = false) }
                }
            } finally {
                isLoadingOrders = false
            }
        }
    }

    /**
     * Only a successful repeat sends an event, carrying result.data. Any other result sends
     * nothing.
     */
    fun onRepeatOrder(orderId: Int, programId: Int, priceId: Int, actualPriceId: Int): Job = launchWithErrorHandling {
        val result = repeatOrderUseCase(orderId, programId, priceId, actualPriceId)
        if (result is Result.Success) {
            _event.send(OrderEvent.RepeatOrder(result.data))
        }
    }

    fun onStartEarlyClick(order: OrderItem) {
        updateState { it.copy(startEarlyOrder = order) }
    }

    fun onCloseStartEarlyCalendar() {
        updateState { it.copy(startEarlyOrder = null) }
    }

    /**
     * Resets pagination first and then replaces the tab's list with the first page. This path does
     * not check or set isLoadingOrders.
     */
    fun reloadOrders(active: Boolean): Job = launchWithErrorHandling {
        updateState { it.copy(isLoading = true) }
        val useCase = if (active) getOrdersUseCase else completedOrdersUseCase
        useCase.resetPagination()
        try {
            val result = useCase.invoke(active)
            if (result is Result.Success) {
                val newOrders = mapToUi(result.data.items)
                if (active) {
                    updateState { it.copy(activeOrders = newOrders, isLoading = false) }
                } else {
                    updateState { it.copy(inactiveOrders = newOrders, isLoading = false) }
                }
            }
            if (result is Result.Error) {
                updateState { it.copy(isLoading = false) }
            }

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            updateState { it.copy(isLoading = false) }
        }
    }

    fun onMoveOrderEarly(orderId: Int, newDate: LocalDate): Job = launchWithErrorHandling {
        val result = moveOrderEarly(newDate, orderId)
        if (result is Result.Success) {
            onCloseStartEarlyCalendar()
            // This starts a separate job that is not awaited, so this coroutine finishes before
            // the reload completes.
            reloadOrders(state.value.isActiveTab)
        }
    }

    private fun preloadCompletedOrders() {
        // Skipped when completed orders are already present, for example when initialize() runs
        // again.
        if (state.value.inactiveOrders.isNotEmpty()) return
        launchWithErrorHandling {
            val result = completedOrdersUseCase(false)
            if (result is Result.Success) {
                val completedOrders = mapToUi(result.data.items)
                // The fetched page is appended to any inactive orders already present.
                updateState { current ->
                    val updatedInactive = current.inactiveOrders + completedOrders
                    if (current.isActiveTab && current.activeOrders.isEmpty() && completedOrders.isNotEmpty()) {
                        current.copy(inactiveOrders = updatedInactive)
                    } else {
                        current.copy(inactiveOrders = updatedInactive)
                    }
                }
            }
        }
    }

    /**
     * coroutineScope waits for every item. If one mapping throws, its siblings are cancelled and
     * the exception propagates. awaitAll returns results in input order, and each item also
     * receives its index.
     */
    private suspend fun mapToUi(orders: List<OrderDomain>): List<OrderItem> = coroutineScope {
        orders.mapIndexed { index, order ->
            async {
                mapToUiItem(this, order, index)
            }
        }.awaitAll()
    }

    companion object {
        private const val MAX_PARALLEL_ORDER_DETAILS_REQUESTS = 4
    }

    internal suspend fun getOrLoadDeliveryProgressSegments(order: OrderDomain): DeliveryProgressResult {
        // This first check runs without a permit. The check is repeated after the permit is taken,
        // because another coroutine may have filled the entry while this one waited.
        deliveryProgressSegmentsCache[order.id]?.let { return it }
        deliveryProgressSegmentsSemaphore.withPermit {
            deliveryProgressSegmentsCache[order.id]?.let { return it }
            val result = loadDeliveryProgressSegments(order)
            deliveryProgressSegmentsCache[order.id] = result
            return result
        }
    }

    private suspend fun loadDeliveryProgressSegments(order: OrderDomain): DeliveryProgressResult {
        // A failed request for deliveries or freezes is treated as an empty list, not as an error.
        val deliveries = orderRepository.getOrderDeliveries(order.id).getOrNull()?.deliveries.orEmpty()
        val freezes = orderRepository.getFreezes(order.id).getOrNull()?.freezes.orEmpty()
        // LocalDate.now() uses the system default time zone.
        val today = LocalDate.now()
        // Set only when the first delivery is strictly after today. A delivery dated today gives
        // null, and so does a date that is not ISO yyyy-MM-dd.
        val firstDeliveryId = if (deliveries.isNotEmpty() && runCatching { LocalDate.parse(deliveries[0].date) }.getOrNull()?.isAfter(today) == true) {
            deliveries[0].id
        } else {
            null
        }
        // Only when both lists are empty are the segments built from the order's own total and
        // remaining delivery counts.
        val segments =  if (deliveries.isEmpty() && freezes.isEmpty()) {
            OrderDeliveryProgressSegmentsMapper.buildFallbackSegments(order.deliveries.countTotal, order.deliveries.countLeft)
        } else {
            OrderDeliveryProgressSegmentsMapper.buildSegments(deliveries, freezes)
        }
        return DeliveryProgressResult(
            segments = segments,
            firstDeliveryId = firstDeliveryId
        )
    }

     /**
      * Fetches the actual menu for the program and date pair, flattens every daily menu into one
      * dish list and takes each dish's image. A failed request yields an empty list.
      */
     internal suspend fun getDishImages(programId: Int, startDate: String, date: String): List<String> {
        val dishes = programRepository.getActualMenuByIdAndDate(
            departmentId = BuildConfig.DEPARTMENT_ID,
            date = date,
            startDate = startDate,
            programId = programId
        ).getOrNull()?.dailyMenu?.values?.flatten().orEmpty()
        val images = dishes.map { it.image }
        // Rotates left by one and moves the first image to the end, so [a, b, c] becomes [b, c,
        // a]. An empty list is returned unchanged.
        return if (images.isNotEmpty()) images.drop(1) + images.first() else images
    }
}
