/*
 * Drives the checkout screen. It builds one Show state from the navigation arguments, the stored
 * user, the region, the login status and the saved addresses, and UI handlers then copy that state
 * one field at a time. A collector started in init watches for changes to the address, program,
 * price or delivery date. On such a change it reloads the delivery intervals, express intervals,
 * payment types and delivery price. Promocodes and bonuses set a discounted price, and order
 * creation packs the state into a request. Once an order exists, its response and a navigation
 * callback are kept so card payment, with a saved card or through the CloudPayments launcher the
 * screen supplies, can pay for it and then move on to the order.
 */
package com.zenretec.myfood.features.checkout.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.data.address.source.SelectedDeliveryDataSource
import com.zenretec.myfood.core.data.order.model.AttributesDto
import com.zenretec.myfood.core.data.order.model.CreateOrderRequestDto
import com.zenretec.myfood.core.data.order.model.CreateOrderResponseDto
import com.zenretec.myfood.core.data.order.model.OrderRequestDto
import com.zenretec.myfood.core.data.order.model.WishDto
import com.zenretec.myfood.core.data.payment.model.PaymentCardDto
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.discount.model.PromocodeTypeId
import com.zenretec.myfood.core.domain.order.repository.OrderRepository
import com.zenretec.myfood.core.domain.payment.model.PaymentCard
import com.zenretec.myfood.core.domain.payment.repository.PaymentRepository
import com.zenretec.myfood.core.domain.polygons.repository.PolygonsRepository
import com.zenretec.myfood.core.domain.polygons.usecase.CalculateRegionTimeInfo
import com.zenretec.myfood.core.domain.program.repository.ProgramRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.domain.getOrNull
import com.zenretec.myfood.core.domain.onFailure
import com.zenretec.myfood.core.domain.onSuccess
import com.zenretec.myfood.core.utils.CloudPaymentsUtils
import com.zenretec.myfood.core.utils.roundCustom
import com.zenretec.myfood.core.utils.roundCustomInverse
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.checkout.domain.LoadAddressesUseCase
import com.zenretec.myfood.features.checkout.domain.PromocodeValidationParams
import com.zenretec.myfood.features.checkout.domain.ValidatePromocodeUseCase
import com.zenretec.myfood.features.checkout.model.CheckoutEvent
import com.zenretec.myfood.features.checkout.model.CheckoutScreenState
import com.zenretec.myfood.features.checkout.model.PaymentMethod
import com.zenretec.myfood.features.checkout.ui.PaymentTypeInfo
import com.zenretec.myfood.features.program.mapper.RationContentUiStateMapper
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import ru.cloudpayments.sdk.configuration.PaymentConfiguration

/**
 * ViewModel для управления состоянием экрана Checkout.
 * Обрабатывает логику загрузки данных о программе, адресе, пользователе и других параметрах заказа.
 * Инициализирует состояние на основе аргументов, переданных во view-модель,
 * и предоставляет доступ к данным пользователя, адреса и метода оплаты.
 */
class CheckoutViewModel(
    private val args: CheckoutInitialDataModel,
    val userRepository: UserRepository,
    private val authRepository: AuthRepository,
    internal val regionRepository: RegionRepository,
    private val polygonsRepository: PolygonsRepository,
    private val validatePromocodeUseCase: ValidatePromocodeUseCase,
    private val loadAddressesUseCase: LoadAddressesUseCase,
    private val selectedDeliveryDataSource: SelectedDeliveryDataSource,
    internal val programRepository: ProgramRepository,
    internal val rationContentUiStateMapper: RationContentUiStateMapper,
    internal val orderRepository: OrderRepository,
    private val paymentRepository: PaymentRepository,
    private val calculateRegionTimeInfo: CalculateRegionTimeInfo,
) : CoreViewModel<CheckoutScreenState>(){

    /**
     * _state starts as Initial, and that value is how the public flow below knows that loading has
     * not begun yet.
     */
    override val _state = MutableStateFlow<CheckoutScreenState>(CheckoutScreenState.Initial)
    /**
     * Collectors see Loading until the upstream emits. Sharing stops five seconds after the last
     * subscriber leaves and restarts on the next one, so onStart can run more than once.
     */
    override val state: StateFlow<CheckoutScreenState> =
        _state
            .onStart {
                // This check keeps a resubscription from loading everything again: once _state has
                // left Initial, restarting the upstream only replays the current value.
                if (_state.value is CheckoutScreenState.Initial) {
                    initialize()
                }
            }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = CheckoutScreenState.Loading
            )

    /**
     * Used as the tag for every Log call in this class.
     */
    override val logTag: String
        get() = "CheckoutViewModel"

    // События для UI
    private val _event = Channel<CheckoutEvent>()
    /**
     * A Channel created with no arguments has no buffer, so send suspends until the UI receives.
     * receiveAsFlow hands each event to a single collector, so an event is not replayed when the
     * screen collects again.
     */
    val event = _event.receiveAsFlow()

    /**
     * Set by handleOrderSuccess, and card payment reads orderId from it. While it is null, a saved
     * card does nothing and a new card only logs an error.
     */
    var currentOrderResponse: CreateOrderResponseDto? = null
    /**
     * Supplied by the screen through setCloudPaymentsLauncher. If it is null when the
     * configuration is ready, the SDK is not opened, though the configuration is still logged.
     */
    private var cpSdkLauncher: ((PaymentConfiguration) -> Unit)? = null
    /**
     * Holds the navigation passed to handleOrderSuccess, so a later successful saved-card payment
     * can navigate to the same order.
     */
    var onNavigateToOrderCallback: (suspend (Int) -> Unit)? = null

    /**
     * Passing null clears the launcher. After that, new-card payment builds its configuration but
     * opens nothing.
     */
    fun setCloudPaymentsLauncher(launcher: ((PaymentConfiguration) -> Unit)?) {
        cpSdkLauncher = launcher
    }

    /**
     * This collector lives as long as viewModelScope, whether or not anyone collects state. It
     * watches _state directly, so it sees each update as soon as it is made.
     */
    init {
        _state
            .distinctUntilChanged { old, new ->
                val oldShow = old as? CheckoutScreenState.Show
                val newShow = new as? CheckoutScreenState.Show
                oldShow?.selectedAddress?.id == newShow?.selectedAddress?.id &&
                oldShow?.programId == newShow?.programId &&
                oldShow?.priceId == newShow?.priceId &&
                oldShow?.selectedDeliveryDate == newShow?.selectedDeliveryDate
            }
            .onEach { state ->
                val show = state as? CheckoutScreenState.Show
                // The lookup needs all four values. A Show with no matching saved address waits
                // until onSelectAddress or reloadAddresses supplies one.
                if (show?.selectedAddress != null &&
                    show.programId != null &&
                    show.priceId != null &&
                    show.selectedDeliveryDate != null
                ) {
                    // The date is known to be non-null at this point, and the non-null assertion
                    // inside loadPolygonData depends on that.
                    loadPolygonData(
                        address = show.selectedAddress,
                        programId = show.programId,
                        priceId = show.priceId,
                        programLength = show.programLength,
                        deliveryDate = show.selectedDeliveryDate
                    )
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Runs from onStart of state. Everything is gathered first and the screen becomes Show in one
     * step, so the init collector sees the address, program, price and date together and can start
     * the delivery lookup at once.
     */
    override fun initialize() {
        super.initialize()
        launchWithErrorHandling {
            // Получаем данные пользователя
            val user = userRepository.getUser().filterNotNull().first()
            val selectedRegion = regionRepository.getSelectedRegion()
            val regionId = selectedRegion?.regionId
            val isLoggedIn = authRepository.isLoggedIn()
            // A failed address load is treated as an empty list, not as an error.
            val addresses = loadAddressesUseCase().getOrNull() ?: emptyList()
            val selectedAddressId = selectedDeliveryDataSource.getSelectedAddressId()

            // A stored id that matches no loaded address gives null. Nothing is then preselected,
            // and the delivery lookup does not run yet.
            val selectedAddress = if (selectedAddressId != null) {
                addresses.find { it.id == selectedAddressId }
            } else null


            val calories = calculateCaloriesFromDishList(args.dishList)

                // The cutlery switch is shown only for region ids 5 and 2; any other id, or a null
                // region, hides it.
                updateState {
                    CheckoutScreenState.Show(
                        programId = args.programId,
                        label = args.label,
                        dishList = args.dishList,
                        calories = calories,
                        variantsProgramIdSortedByMealsCount = args.variantsProgramIdSortedByMealsCount,
                        mealsCount = args.mealsCount,
                        programDishCountDisplayName = args.programDishCountDisplayName,
                        programLength = args.programLength,
                        startDate = args.startDate,
                        endFirstDeliveryDate = args.endFirstDeliveryDate,
                        deliveryDateList = args.deliveryDateList,
                        selectedDeliveryDate = args.selectedDeliveryDate,
                        originalPrice = args.price,
                        priceId = args.priceId,
                        priceOld = args.priceOld,
                        addresses = addresses,
                        selectedAddress = selectedAddress,
                        name = user.name,
                        phone = user.phone,
                        email = user.email,
                        gender = user.gender,
                        isNewUser = user.isNew,
                        totalBonuses = user.bonuses.toLong(),
                        isAuthorized = isLoggedIn,
                        regionId = regionId,
                        cashback = args.cashback,
                        isCutlerySwitchVisible = regionId == 5 || regionId == 2
                    )
                }
        }
    }

    fun onDeliveryDateSelected(date: String) {
        // Handlers read state, not _state (the promo, bonus and discounted-price ones read _state). Until
        // the first Show value reaches it, every handler returns without changing anything.
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        // A new date changes one of the four watched fields, so the init collector reloads the
        // intervals and payment types for that date.
        updateState { currentState.copy(selectedDeliveryDate = date) }
    }

        /**
         * Выбор адреса доставки
         */
    fun onSelectAddress(address: Address) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        // The id is saved in its own coroutine while the state changes at once. The new address id
        // then starts the delivery lookup through the init collector.
        launchWithErrorHandling {
            selectedDeliveryDataSource.saveSelectedAddressId(address.id)
        }
        updateState { currentState.copy(selectedAddress = address) }
    }

    /**
     * Обновляет список адресов в состоянии (например, после создания/редактирования адреса)
     */
    fun reloadAddresses() {
        // Selection rules: a stored id that matches a loaded address wins, and with no stored id
        // the last address in the list is taken. If either lookup gives null, the previous
        // selection stays. Example: no stored id and addresses [A, B] select B; no stored id and
        // an empty list keep the old address.
        launchWithErrorHandling {
            val currentState = state.value as? CheckoutScreenState.Show ?: return@launchWithErrorHandling
            val addresses = loadAddressesUseCase().getOrNull() ?: emptyList()
            val selectedId = selectedDeliveryDataSource.getSelectedAddressId()
            val selectedAddress = if(selectedId != null){
                addresses.find { it.id == selectedId }
            } else {
                addresses.lastOrNull()
            }
            updateState {
                currentState.copy(
                addresses = addresses,
                selectedAddress = selectedAddress ?: currentState.selectedAddress)
            }
        }
    }

    fun onIntervalSelected(interval: String) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        // Express is derived, not chosen directly. An interval listed in expressIntervals marks
        // the order as express, and any other interval clears the flag.
        val isExpress = interval in currentState.expressIntervals
        updateState {
            currentState.copy(
                selectedInterval = interval,
                isExpress = isExpress
            )
        }
    }

    fun onNameChanged(name: String) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        // nameChanged records that the user edited the name. Phone edits set no such flag.
        updateState { currentState.copy(name = name, nameChanged = true) }
    }

    fun onPhoneChanged(phone: String) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        updateState { currentState.copy(phone = phone) }
    }

    fun onEmailChanged(email: String) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        // emailChanged records the edit in the same way nameChanged does for the name.
        updateState { currentState.copy(email = email, emailChanged = true) }
    }

    fun onAnotherRecipientNameChanged(name: String?) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        updateState { currentState.copy(anotherRecipientName = name) }
    }

    fun onAnotherRecipientPhoneChanged(phone: String?) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        updateState { currentState.copy(anotherRecipientPhone = phone) }
    }

    fun onPromocodeChanged(promocode: String?, description: String?, action: String?, typeId: Int?, type: String?) {
        val currentState = _state.value as? CheckoutScreenState.Show ?: return // _state: the latest, as the promo block and the code check call these three one after another
        // All five promo fields are set together, and passing nulls clears them as a group.
        updateState {
            currentState.copy(
                promocode = promocode,
                promocodeAction = action,
                promocodeType = type,
                promocodeTypeId = typeId,
                promocodeDesc = description
            )
        }
    }
    fun onBonusesEnabled(bonuses: Int?) {
        val currentState = _state.value as? CheckoutScreenState.Show ?: return
        // Null means no bonuses. In onCreateOrder a non-null value takes the place of any
        // promocode.
        updateState { currentState.copy(bonuses = bonuses) }
    }

    fun onSelectPaymentMethod(paymentMethod: PaymentTypeInfo) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        // Смена способа оплаты сбрасывает промокод, бонусы и цену со скидкой
        updateState {
            // Clearing these matters because validatePromocode sends paymentTypeId with the check,
            // so a code accepted for the old payment type is not sent with the new one unchecked.
            currentState.copy(
                selectedPaymentMethod = paymentMethod,
                priceWithDiscount = null,
                promocode = null,
                promocodeAction = null,
                promocodeType = null,
                bonuses = null,
                promocodeDesc = null
            )
        }
    }

    fun onPriceWithDiscountChange(priceWithDiscount: Int?) {
        val currentState = _state.value as? CheckoutScreenState.Show ?: return
        // Null removes the discount, and handleNewCardSelection then charges originalPrice.
        updateState { currentState.copy(priceWithDiscount = priceWithDiscount) }
    }

    fun onAnotherRecipientSwitchChange(active: Boolean) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        updateState { currentState.copy(anotherRecipientEnabled = active) }
    }

    fun onOrderButtonStateChange(enabled: Boolean) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        // onCreateOrder also calls this, to disable the button during the request and to enable it
        // again after a failure.
        updateState { currentState.copy(isOrderButtonEnabled = enabled) }
    }

    fun onCutlerySwitchChange(active: Boolean) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        updateState { currentState.copy(cutleryEnabled = active) }
    }

    fun onCardBottomSheetVisibleChange(visible: Boolean) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        updateState { currentState.copy(cardBottomSheetVisible = visible) }
    }

    fun onCardsChange(cards: List<PaymentCardDto>) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        // selectedCard holds either a PaymentCardDto or the string "new_card". An existing choice
        // is kept; otherwise the first card is chosen, and otherwise the "new_card" value.
        // Example: an empty list with no earlier choice gives "new_card".
        updateState { currentState.copy(
            cards = cards,
            selectedCard = currentState.selectedCard ?: cards.firstOrNull() ?: "new_card"
        ) }
    }

    fun onSelectedCardChange(card: Any?) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        // Any value is accepted. onCardSelectionContinue acts only on "new_card" or a
        // PaymentCardDto, so any other value makes Continue do nothing.
        updateState { currentState.copy(selectedCard = card) }
    }


    fun onSetSaveCard(save: Boolean) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        // Read only when the CloudPayments configuration for a new card is built.
        updateState { currentState.copy(saveCard = save) }
    }

    /**
     * Обработчик продолжения выбора карты
     * Выполняет логику в зависимости от выбранной карты:
     * - Если выбрана новая карта (selectedCard == "new_card"): 
     *   1. Получает данные для чека через orderRepository.getReceiptData()
     *   2. Получает ключи платежа через paymentRepository.getPaymentKeys()
     *   3. Создает конфигурацию CloudPayments и вызывает launcher
     * - Если выбрана существующая карта: оплачивает с выбранной картой через paymentRepository.payWithCard()
     */
    fun onCardSelectionContinue() {
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        val selectedCard = currentState.selectedCard
        // Both payment paths need the order created earlier, whose id comes from the response
        // stored by handleOrderSuccess.
        val orderId = currentOrderResponse?.orderId
        
        // The "new_card" string set by onCardsChange is what separates this branch from a saved
        // card object.
        if (selectedCard == "new_card") {
            // Выбрана новая карта - нужно получить данные для чека и инициализировать CloudPayments SDK
            handleNewCardSelection(orderId)
        } else if (selectedCard is PaymentCardDto) {
            // A saved card with no order id is ignored without a log. A failed payment is only
            // logged, so the screen stays as it is.
            if (orderId != null) {
                launchWithErrorHandling {
                    paymentRepository
                            .payWithCard(
                                cardId = selectedCard.id,
                                departmentId = BuildConfig.DEPARTMENT_ID,
                                orderId = orderId
                            ).onSuccess { response ->
                                Log.d(logTag, "Payment with card successful: $response")
                                // Переход к заказу
                                onNavigateToOrderCallback?.invoke(orderId)
                            }.onFailure { error ->
                                Log.e(logTag, "Payment with card failed: $error")
                            }
                }
            }
        }
    }

    /**
     * Обработка выбора новой карты
     * 1. Получает данные для чека через orderRepository.getReceiptData()
     * 2. Получает ключи платежа через paymentRepository.getPaymentKeys()
     * 3. Создает конфигурацию CloudPayments и вызывает launcher
     */
    private fun handleNewCardSelection(orderId: Int?) {
        if (orderId == null) {
            Log.e(logTag, "Cannot get receipt data: orderId is null")
            return
        }

        val currentState = state.value as? CheckoutScreenState.Show ?: return
        // The region id is needed to fetch payment keys. Without it the method returns with no log
        // line.
        val regionId = currentState.regionId ?: return

        // Each step runs only after the previous one succeeds, and any failure logs and stops with
        // no event sent to the UI. currentState is the snapshot taken before this coroutine, so
        // the price, address and save-card flag are the values at the moment Continue was pressed.
        launchWithErrorHandling {
            orderRepository
                .getReceiptData(
                    orderId = orderId,
                    providerName = "cloudPayments"
                )
                .onSuccess { receiptDataDto ->
                    Log.d(logTag, "Receipt data retrieved successfully: $receiptDataDto")

                    paymentRepository
                        .getPaymentKeys(
                            providerName = "cloudPayments",
                            departmentId = BuildConfig.DEPARTMENT_ID,
                            regionId = regionId
                        )
                        .onSuccess { paymentKeysDto ->
                            Log.d(logTag, "Payment keys retrieved successfully: $paymentKeysDto")
                            
                            // Создаем конфигурацию CloudPayments
                            val user = userRepository.getUser().filterNotNull().first()
                            
                            val selectedAddress = currentState.selectedAddress
                            // If the address is missing or the public key is empty, the flow ends
                            // with only a log line.
                            if (selectedAddress != null && paymentKeysDto.data.publicKey.isNotEmpty()) {
                                // totalPrice prefers the discounted price. Example:
                                // priceWithDiscount 8500 gives 8500.0, and null falls back to
                                // originalPrice.
                                val paymentConfig = CloudPaymentsUtils.getCloudPaymentsConfiguration(
                                    publicId = paymentKeysDto.data.publicKey,
                                    userName = user.name,
                                    userPhone = user.phone,
                                    birthDate = user.birthday,
                                    addressFromApp = selectedAddress,
                                    totalPrice = currentState.priceWithDiscount?.toDouble() ?: currentState.originalPrice,
                                    orderId = orderId.toString(),
                                    userId = user.id.toString(),
                                    email = user.email.orEmpty(),
                                    gender = user.gender,
                                    programName = currentState.label,
                                    mealsCount = currentState.mealsCount,
                                    selectedDeliveryDate = currentState.selectedDeliveryDate,
                                    receipt = receiptDataDto,
                                    saveCard = currentState.saveCard
                                )

                                // Вызываем CloudPayments SDK
                                cpSdkLauncher?.invoke(paymentConfig)
                                Log.d(logTag, "CloudPayments configuration created: $paymentConfig")
                            } else {
                                Log.e(logTag, "Cannot create payment config: address or publicKey is missing")
                            }

                        }
                        .onFailure { error ->
                            Log.e(logTag, "Failed to get payment keys: $error")
                        }
                }
                .onFailure { error ->
                    Log.e(logTag, "Failed to get receipt data: $error")
                }
        }
    }

    /**
     * The Boolean isDefault becomes 1 for true and 0 for false, as the DTO expects.
     */
    private fun PaymentCard.toDto() = PaymentCardDto(
        id = this.id,
        firstDigits = this.firstDigits,
        lastDigits = this.lastDigits,
        isDefault = if (this.isDefault) 1 else 0,
        logo = this.logo
    )

    /**
     * Загружает список сохранённых карт
     */
    internal fun getCards(onSuccess: () -> Unit){
        // The onSuccess callback runs only after the cards and a selected card are stored, so the
        // caller can rely on both. On failure the list is emptied and the callback is not run;
        // selectedCard then keeps any earlier choice or becomes "new_card".
        launchWithErrorHandling {
            paymentRepository
                .getCards(BuildConfig.DEPARTMENT_ID)
                .onSuccess { cards ->
                    onCardsChange(cards.map { it.toDto() })
                    onSuccess()
                }
                .onFailure { error ->
                    Log.e(logTag, "Failed to load cards: $error")
                    onCardsChange(emptyList())
                }
        }
    }

    fun onMealsCountDecreased() {
        // Steps one place back in the key order of variantsProgramIdSortedByMealsCount. Example:
        // keys [11, 12, 13] and programId 12 give index 1 and previous program 11. With programId
        // 11 (index 0), or an id not in the map (index -1), nothing happens.
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        
        // Извлекаем отсортированный список ключей (количество блюд)
        val sortedKeys = currentState.variantsProgramIdSortedByMealsCount.keys.toIntArray()
        val currentIndex = sortedKeys.indexOf(currentState.programId)
        
        // Если текущий элемент первый или не найден, не выполняем переход
        if (currentIndex <= 0) return
        
        // Переходим к предыдущему программме (в отсортированном порядке)
        val prevProgramId = sortedKeys[currentIndex - 1]
        val prevVariants = currentState.variantsProgramIdSortedByMealsCount[prevProgramId] ?: return
        // Only a variant with the same program length qualifies. If program 11 has no variant of
        // the current length, the tap does nothing.
        val prevProgram = prevVariants.firstOrNull { it.length == currentState.programLength } ?: return
        
        // All checks above run synchronously, so only a valid step ever starts a coroutine.
        launchWithErrorHandling {
            applyDecreasedMealsCount(
                current = currentState,
                previousProgramId = prevProgramId,
                previousProgram = prevProgram
            )
        }
    }

    fun onMealsCountIncreased() {
        // Mirrors onMealsCountDecreased, one place forward.
        val currentState = state.value as? CheckoutScreenState.Show ?: return
        
        // Извлекаем отсортированный список ключей (количество блюд)
        val sortedKeys = currentState.variantsProgramIdSortedByMealsCount.keys.toIntArray()
        // Example: keys [11, 12, 13] and programId 13 give index 2, which equals size - 1, so
        // nothing happens. With programId 12, program 13 is chosen.
        val currentIndex = sortedKeys.indexOf(currentState.programId)
        
        // Если текущий элемент не найден или уже последний, не выполняем переход
        if (currentIndex < 0 || currentIndex >= sortedKeys.size - 1) return
        
        // Переходим к следующей программме (в отсортированном порядке)
        val nextProgramId = sortedKeys[currentIndex + 1]
        val nextVariants = currentState.variantsProgramIdSortedByMealsCount[nextProgramId] ?: return
        // As with decreasing, the next program must offer a variant with the current program
        // length, or the tap is ignored.
        val nextProgram = nextVariants.firstOrNull { it.length == currentState.programLength } ?: return
        
        launchWithErrorHandling {
            onMealsCountIncreasedContinuation(
                showState = currentState,
                nextProgramId = nextProgramId,
                matchingVariant = nextProgram
            )
        }
    }

    /**
     * Suspends, so the caller supplies the coroutine. It returns silently if the screen is not yet
     * Show, and only the first discount returned by the check is used.
     */
    suspend fun validatePromocode(
        code: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return

        // The check is always sent with isPaid false. When no payment method is chosen yet,
        // CARD_ONLINE is assumed.
        val params = PromocodeValidationParams(
            code = code,
            programId = currentState.programId,
            priceId = currentState.priceId,
            selectedDeliveryDate = currentState.selectedDeliveryDate,
            regionId = currentState.regionId,
            paymentTypeId = currentState.selectedPaymentMethod?.id ?: PaymentMethod.CARD_ONLINE,
            isPaid = false
        )

        validatePromocodeUseCase(params)
            .onSuccess { discounts ->
                val discount = discounts.firstOrNull()

                // An empty discount list reports "code not found" through onError and leaves the
                // state unchanged.
                if (discount != null) {
                    // Формируем сообщения для UI на основе типа скидки
                    val (message, discountInfo) = when (discount.discountTypeId) {
                        // percent
                        PromocodeTypeId.PERCENT_DISCOUNT -> {
                            // Example: originalPrice 10000 and discount 15 give discountAmount
                            // 1500.0. Then 8500.0 goes through roundCustom to become the
                            // discounted price, and the shown deduction uses roundCustomInverse.
                            val discountAmount = currentState.originalPrice * (discount.discount / 100.0)
                            onPriceWithDiscountChange(
                                priceWithDiscount = (currentState.originalPrice - discountAmount).roundCustom()
                            )
                            Pair(
                                "Скидка ${discount.discount}% применена",
                                "- ${discountAmount.roundCustomInverse()} ₽"
                            )
                        }
                        // sum
                        PromocodeTypeId.RUB_DISCOUNT -> {
                            // Example: originalPrice 5000 and discount 500 give 4500.0 through
                            // roundCustom. The deduction text shows the raw discount value.
                            onPriceWithDiscountChange(
                                priceWithDiscount = (currentState.originalPrice - discount.discount).roundCustom()
                            )
                            Pair(
                                "Скидка ${discount.discount} ₽ применена",
                                "- ${discount.discount} ₽"
                            )
                        }
                        // rationSum
                        PromocodeTypeId.BONUS_DELIVERY -> {
                            // The bonus delivery, bonus day and cashback types only build messages
                            // and leave priceWithDiscount untouched.
                            val deliveryDays = discount.discount
                            Pair(
                                "$deliveryDays бонусные доставки",
                                "+ $deliveryDays доставки"
                            )
                        }
                        // cashback
                        PromocodeTypeId.CASHBACK -> Pair(
                            "Кэшбек бонусами ${discount.discount}%",
                            null
                        )
                        // rationDays
                        PromocodeTypeId.BONUS_DAY -> {
                            val rationDays = discount.discount
                            Pair(
                                "$rationDays бонусных дня питания",
                                "+ $rationDays дня питания"
                            )
                        }
                        else -> Pair("Промокод", null)
                    }

                    // Сохраняем промокод в текущее состояние
                    onPromocodeChanged(
                        promocode = discount.code,
                        description = message,
                        action = discountInfo,
                        typeId = discount.discountTypeId,
                        type = discount.discountType
                    )
                    
                    // onSuccess gets the code as typed, while the state stores discount.code
                    // returned by the check.
                    onSuccess(code)
                } else {
                    onError("Код не найден")
                }
            }
            .onFailure { error ->
                onError("Ошибка при проверке промокода")
            }
    }

    /**
     * Загружает данные для заказа (интервалы доставки, типы платежей, цены)
     * с использованием CalculateRegionTimeInfo
     */
    private fun loadPolygonData(
        address: Address,
        programId: Int,
        priceId: Int,
        programLength: Int,
        deliveryDate: String?
    ) {
        // Runs the lookup for the given address coordinates, program, price, duration and date,
        // with isFromCheckout set to true.
        launchWithErrorHandling {
            // Используем единую логику расчёта времени доставки для заказа
            val result = calculateRegionTimeInfo.invokeWithOrderAddressDomain(
                lat = address.latitude,
                lon = address.longitude,
                programId = programId,
                priceId = priceId,
                deliveryDate = deliveryDate!!,
                isFromCheckout = true,
                programDuration = programLength
            )

            // Failures are not handled here, so after a failed lookup the earlier intervals and
            // payment types stay in place.
            result.onSuccess { data ->
                // Текущее состояние экрана
                val currentState = state.value as? CheckoutScreenState.Show

                // Сохраняем выбранный интервал, если он существует в новом списке интервалов
                // Если не существует - берём preselected
                val selectedInterval = when {
                    // Example: an interval already chosen is kept if the new list still contains
                    // it. If the list no longer has it, or nothing was chosen, the preselected
                    // interval from the lookup is used.
                    currentState?.selectedInterval != null &&
                            data.intervals.contains(currentState.selectedInterval) -> {
                        // Сохраняем текущий выбор, если он в списке
                        currentState.selectedInterval
                    }
                    else -> {
                        // Иначе берём preselected
                        data.preselected
                    }
                }

                // Обновляем все поля в Show состоянии одним вызовом
                if (currentState != null) {
                    // The state is read after the request returns, so user edits made during the
                    // request survive; the copy replaces only the delivery fields. isExpress is
                    // recomputed for whichever interval ended up selected.
                    updateState {
                        currentState.copy(
                            selectedInterval = selectedInterval,
                            intervals = data.intervals,
                            expressIntervals = data.expressIntervals,
                            paymentMethods = data.paymentTypes,
                            isExpress = data.expressIntervals.contains(selectedInterval),
                            paidDelivery = data.deliveryPrice
                        )
                    }
                }
            }
        }
    }

    /**
     * Создаёт заказ
     * Выполняет полную валидацию и создаёт OrderRequestDto из текущего состояния,
     * затем отправляет запрос на создание заказа через OrderRepository.createOrder().
     *
     * @param onSuccess Callback для выполнения навигации при успехе
     */
    fun onCreateOrder(onSuccess: (CreateOrderResponseDto, Int) -> Unit = { _, _ -> }) {
        val currentState = state.value as? CheckoutScreenState.Show ?: return

        // Валидация всех обязательных полей
        if (currentState.selectedAddress?.id == null) {
            // Each missing required field ends the call silently, with no event or message to the
            // UI.
            return
        }

        val selectedInterval = currentState.selectedInterval
        if (selectedInterval.isNullOrEmpty()) {
            return
        }

        val selectedDate = currentState.selectedDeliveryDate
        if (selectedDate.isNullOrEmpty()) {
            return
        }

        if (currentState.selectedPaymentMethod == null) {
            return
        }

        // The button is disabled inside the coroutine. After success it stays disabled, and only
        // the failure branch enables it again.
        launchWithErrorHandling {
            // Блокируем кнопку заказа
            onOrderButtonStateChange(false)

            // Парсим интервал доставки
            val intervalParts = selectedInterval.split("-")
            // Example: "10:00-12:00" splits into "10:00" and "12:00", and substringBefore gives
            // start 10 and end 12. An unparsable part falls back to 10 for the start and 12 for
            // the end.
            val timeStart = intervalParts.getOrNull(0)?.substringBefore(":")?.toIntOrNull() ?: 10
            val timeEnd = intervalParts.getOrNull(1)?.substringBefore(":")?.toIntOrNull() ?: 12

            // Подготавливаем wishes (пожелания для другого получателя)
            val wishes = buildList {
                // Wishes are added only when both the name and the phone are non-null and
                // non-empty. A name with a null phone adds nothing.
                if (currentState.anotherRecipientName?.isEmpty() == false &&
                    currentState.anotherRecipientPhone?.isEmpty() == false) {
                    add(WishDto(propertyId = 1, values = listOf("Получатель: ${currentState.anotherRecipientName}")))
                    // The stored phone is sent with the digit 7 put in front of it.
                    add(WishDto(propertyId = 5, values = listOf("7${currentState.anotherRecipientPhone}")))
                }
            }

            // Подготавливаем orderRequest объект
            val orderRequest = OrderRequestDto(
                addressId = currentState.selectedAddress.id.toInt(),
                deliveryTimeEnd = timeEnd,
                deliveryTimeStart = timeStart,
                discountData = currentState.bonuses?.toString() ?: currentState.promocode,
                discountType = if (currentState.bonuses != null) "bonus" else currentState.promocodeType,
                expressDelivery = currentState.isExpress == true,
                firstDeliveryDay = selectedDate,
                paymentType = currentState.selectedPaymentMethod.id,
                priceId = currentState.priceId,
                wishes = wishes
            )

            // Подготавливаем attributes
            val attributes = AttributesDto()

            // Создаём полный запрос
            val request = CreateOrderRequestDto(
                order = orderRequest,
                attributes = attributes
            )

            // Bonuses take precedence over the code in the request built above. With bonuses 300
            // the promocode field is "300", and promocodeType becomes "bonus" whenever bonuses are
            // set.
            orderRepository.createOrder(request = request)
                .onSuccess { response ->
                    Log.d(logTag, "Order created successfully: $response")
                    // Callback для навигации
                    onSuccess(response, currentState.selectedPaymentMethod.id)
                }
                .onFailure { error ->
                    Log.e(logTag, "Order creation failed: $error")
                    // Размораживаем кнопку заказа
                    onOrderButtonStateChange(true)
                    
                    // Если это ошибка валидации, отправляем событие с сообщением об ошибке
                    if (error is DataError.ValidationError) {
                        // Only validation errors reach the UI, as a delivery-date error carrying
                        // the server message. Other failures are logged and leave the user with
                        // only the button enabled again.
                        _event.send(CheckoutEvent.ShowDeliveryDateError(error.message))
                    }
                }
        }
    }

    /**
     * Инициализирует обработчик успеха создания заказа
     * Запоминает ответ и callback навигации к заказу, затем запускает обработку оплаты.
     */
    fun handleOrderSuccess(
        response: CreateOrderResponseDto,
        paymentMethodId: Int,
        onNavigateToWebView: suspend (String) -> Unit,
        onNavigateToOrder: suspend (Int) -> Unit
    ) {
        // The response and the callback are stored before the flow starts, so card selection
        // opened from that flow already finds the order id and the navigation.
        currentOrderResponse = response
        val orderId = response.orderId ?: 1
        onNavigateToOrderCallback = onNavigateToOrder
        launchWithErrorHandling {
            // The payment method id is the one passed from onCreateOrder, fixed when the order was
            // created, not the current selection.
            handleOrderSuccessFlow(
                selectedPaymentMethodId = paymentMethodId,
                orderResponse = response,
                onNavigateToWebView = onNavigateToWebView,
                viewModel = this@CheckoutViewModel,
                onNavigateToOrderCallback = onNavigateToOrder,
                orderId = orderId
            )
        }
    }
}
