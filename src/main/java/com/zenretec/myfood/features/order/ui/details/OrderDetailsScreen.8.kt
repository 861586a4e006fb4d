/*
 * Builds one fixed OrderDetailsState from literal values and renders OrderDetailsScreenContent
 * with it inside MFoodTheme. A single address object is created first and shared by every delivery
 * entry. The nested state for header, pause banner, plan, deliveries, payment and actions is then
 * assembled. Finally that state goes to the content composable with callbacks that do nothing, so
 * the preview only shows how the state is drawn and does not react to input.
 */
package com.zenretec.myfood.features.order.ui.details

import androidx.compose.runtime.Composable
import com.zenretec.myfood.core.domain.order.model.OrderAddressDomain
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.collections.immutable.persistentListOf

// Sample order state passed to OrderDetailsScreenContent with no-op callbacks.
@Composable
private fun Preview() {
    // This one address value is passed as availableAddress to all five delivery entries below, so
    // an edit here shows up in every entry at once. Both lat and lon are 0.0, so any
    // coordinate-based display gets the same point for every delivery.
    val orderAddress = OrderAddressDomain(
        id = 1,
        city = "Москва",
        street = "Примерная улица",
        house = "16",
        flat = "45",
        entrance = "1",
        floor = "5",
        intercom = "123",
        comment = "Заказ для клиента",
        label = "Home",
        lat = 0.0,
        lon = 0.0
    )
    // The state and the content are both created inside the MFoodTheme lambda, so
    // OrderDetailsScreenContent composes under that theme.
    MFoodTheme {

        // The deliveries cover several branches. skippedItems holds three Completed entries, and
        // only the first has dayPassed set to true, giving one past and two non-past skipped days.
        // activeItems holds two entries. The first sets status to Today and deliveryStatus to
        // Nearest, and passes an empty availableAddressList. The second is Upcoming and omits
        // status and availableAddressList, so it takes the defaults that DeliveryState.Show must
        // declare for them. In payment, 14792 minus the discount of 1302 is 13490, which equals
        // totalToPay. The 480 bonuses are not part of that difference. Both action flags and
        // isPauseAvailable are true, and both loading flags are false.
        val previewState = OrderDetailsState(
            header = OrderHeaderState(
                orderNumber = 12345,
                createdRelative = "10 фев, 2024",
            ),
            pause = PauseBannerState(
                pauseDays = 120,
            ),
            plan = PlanInfoState(
                planTitle = "Просто",
                persons = 4,
                mealsPerDay = 30,
                deliveryPerWeek = 10,
            ),
            deliveries = DeliveriesState(
                skippedItems = listOf(
                    DeliveryState.Show(
                        rawDate = "2025-06-25",
                        title = "Чт, 25 июня",
                        deadline = "12:00",
                        time = "9:00–11:00",
                        persons = 1,
                        dayPassed = true,
                        id = 123462,
                        hasWeight = 6,
                        address = "Примерная, д. 16",
                        availableAddress = orderAddress,
                        deliveryIntervalClient = "11:00-12:00",
                        deliveryIntervalsClients = persistentListOf("10:00-12:00", "11:00-13:00"),
                        deliveryIntervalsCouriers = persistentListOf(
                            "11:00-12:00", "12:00-13:00"
                        ),
                        deliveryStatus = DeliveryStatus.Completed
                    ), DeliveryState.Show(
                        rawDate = "2025-06-25",
                        title = "Чт, 25 июня",
                        deadline = "12:00",
                        time = "9:00–11:00",
                        persons = 1,
                        dayPassed = false,
                        id = 123462,
                        hasWeight = 6,
                        address = "Примерная, д. 16",
                        availableAddress = orderAddress,
                        deliveryIntervalClient = "11:00-12:00",
                        deliveryIntervalsClients = persistentListOf("10:00-12:00", "11:00-13:00"),
                        deliveryIntervalsCouriers = persistentListOf(
                            "11:00-12:00", "12:00-13:00"
                        ),
                        deliveryStatus = DeliveryStatus.Completed
                    ), DeliveryState.Show(
                        rawDate = "2025-06-25",
                        title = "Чт, 25 июня",
                        deadline = "12:00",
                        time = "9:00–11:00",
                        persons = 1,
                        dayPassed = false,
                        id = 123462,
                        hasWeight = 6,
                        address = "Примерная, д. 16",
                        availableAddress = orderAddress,
                        deliveryIntervalClient = "11:00-12:00",
                        deliveryIntervalsClients = persistentListOf("10:00-12:00", "11:00-13:00"),
                        deliveryIntervalsCouriers = persistentListOf(
                            "11:00-12:00", "12:00-13:00"
                        ),
                        deliveryStatus = DeliveryStatus.Completed
                    )
                ),
                activeItems = listOf(
                    DeliveryState.Show(
                        rawDate = "2025-06-25",
                        title = "Чт, 25 июня",
                        deadline = "12:00",
                        time = "9:00–11:00",
                        persons = 1,
                        dayPassed = false,
                        id = 123457,
                        hasWeight = 1,
                        address = "Примерная улица, 16",
                        availableAddressList = emptyList(),
                        availableAddress = orderAddress,
                        deliveryIntervalClient = "11:00-12:00",
                        deliveryIntervalsClients = persistentListOf("10:00-12:00", "11:00-13:00"),
                        deliveryIntervalsCouriers = persistentListOf(
                            "11:00-12:00", "12:00-13:00"
                        ),
                        status = DeliveryChipStatus.Today,
                        deliveryStatus = DeliveryStatus.Nearest
                    ), DeliveryState.Show(
                        rawDate = "2025-06-25",
                        title = "Чт, 25 июня",
                        deadline = "12:00",
                        time = "9:00–11:00",
                        persons = 1,
                        dayPassed = false,
                        id = 123462,
                        hasWeight = 6,
                        address = "Примерная, д. 16",
                        availableAddress = orderAddress,
                        deliveryIntervalClient = "11:00-12:00",
                        deliveryIntervalsClients = persistentListOf("10:00-12:00", "11:00-13:00"),
                        deliveryIntervalsCouriers = persistentListOf(
                            "11:00-12:00", "12:00-13:00"
                        ),
                        deliveryStatus = DeliveryStatus.Upcoming
                    )
                )
            ),
            payment = PaymentInfoState(
                startPeriodLabel = "2024-12-15",
                endPeriodLabel = "2025-01-15",
                paymentTypeLabel = PaymentType.CASH.label,
                discount = 1302,
                bonuses = 480,
                total = 14792,
                totalToPay = 13490
            ),
            actions = OrderActionsState(canContact = true, canCancel = true),
            isLoading = false,
            isRefreshing = false,
            isPauseAvailable = true,
        )

        // Every callback ignores its input. A lambda written `_ ->` or `_, _ ->` names its
        // parameters only to discard them, and changeDeliveryInterval is the only one shown taking
        // two. A bare `{ }` fits a function type with zero parameters or with one implicit
        // parameter. Besides state, the only arguments that are not functions are showPausePicker
        // set to true, inputFocus as an empty list and showEditAddressSheet as null. Changing
        // which pause picker or edit-address sheet appears in this preview means changing those
        // three values here.
        OrderDetailsScreenContent(
            state = previewState,
            onBack = {},
            onChangeOrder = {},
            showDeliveryIntervalDialog = { },
            hideDeliveryIntervalDialog = { },
            onSectionVisible = { },
            onDishesLoaded = { },
            loadMoreDishes = { },
            skipDELIVERY = { _ -> },
            skipDELIVERY_reason = { },
            showAddressPicker = { },
            showAddressPickerTomorrow = { },
            showAddressPickerDefault = { },
            changeDeliveryInterval = { _, _ -> },
            onAddressInputChange = { _ -> },
            onAddressSuggestionSelect = { },
            setDefaultDeliveryAddress = { },
            onAddressConfirm = { },
            onAddToCalendar = { },
            addressSearch = { },
            setIsShowPicker = { },
            editDeliveryAddress = { },
            clearEditDeliveryAddressState = {},
            addAddressClick = { },
            onCall = {},
            pauseOrder = {},
            showPausePicker = true,
            onPauseOk = { },
            inputFocus = emptyList(),
            showEditAddressSheet = null,
            showEditAddress = { },
            showDeleteAddressConfirm = { },
            showAddressSearch = { },
            onEmergency = {},
            setAddress = { },
            showPausePickerReturn = { }
        )
    }
}
