/*
 * Holds everything the order details screen shows as one immutable value that implements UIState.
 * Section states for the header, order info, pause banner, plan, deliveries, payment and actions
 * are nested with their own defaults, while each modal or bottom sheet gets a nullable field.
 * Being a data class, the state is changed by building a new instance, usually with copy().
 */
package com.zenretec.myfood.features.order.ui.details

import com.zenretec.myfood.core.data.payment.model.PaymentCardDto
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.region.model.Region
import com.zenretec.myfood.core.viewmodel.model.UIState
import com.zenretec.myfood.features.order.ui.components.AboutDeliveryModalState
import com.zenretec.myfood.features.order.ui.components.FreezeDeliveryModalState
import com.zenretec.myfood.features.order.ui.components.FreezeDetailsState
import com.zenretec.myfood.features.order.ui.components.PauseBannerInfoBottomSheetState
import com.zenretec.myfood.features.order.ui.components.UnfreezeDeliveryModalState
import com.zenretec.myfood.features.order.ui.model.NearestDeliveryDishesModalState

/**
 * With no arguments, every modal field is null, the lists are empty and isFlowProcessing starts
 * true while isError is false, so a new state reads as loading rather than failed. selectedCard is
 * typed Any?, so it accepts a value of any type. firstDeliveryDateRaw and
 * firstDeliveryDateFormatted are separate strings, and neither is derived from the other here.
 */
data class OrderDetailsState(
    val header: OrderHeaderState = OrderHeaderState(),
    val orderInfo: OrderInfoState = OrderInfoState(),
    val pauseBanner: PauseBannerState = PauseBannerState(),
    val planInfo: PlanInfoState = PlanInfoState(),
    val deliveries: DeliveriesState = DeliveriesState(),
    val paymentInfo: PaymentInfoState = PaymentInfoState(),
    val actions: OrderActionsState = OrderActionsState(),
    val pauseBannerInfoBottomSheetState: PauseBannerInfoBottomSheetState? = null,
    val aboutDeliveryModalState: AboutDeliveryModalState? = null,
    val unfreezeDeliveryModalState: UnfreezeDeliveryModalState? = null,
    val freezeDeliveryModalState: FreezeDeliveryModalState? = null,
    val freezeCalendarModalState: FreezeDetailsState? = null,
    val nearestDeliveryDishesModalState: NearestDeliveryDishesModalState? = null,
    val isFlowProcessing: Boolean = true,
    val isError: Boolean = false,
    val cardBottomSheetVisible: Boolean = false,
    val cards: List<PaymentCardDto> = emptyList(),

    val selectedCard: Any? = null,
    val region: Region? = null,
    val addresses: List<Address> = emptyList(),
    val repeatAvailable: Boolean = false,

    val rationIsOutdated: Boolean = false,
    val canStartEarly: Boolean = false,
    val showStartEarlyButton: Boolean = false,
    val firstDeliveryDateRaw: String = "",
    val firstDeliveryDateFormatted: String = "",
    val startEarlyAvailableDates: List<String> = emptyList(),
    val startEarlyCalendarModalState: StartEarlyCalendarModalState? = null
) : UIState
