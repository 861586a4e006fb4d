/*
 * Models one delivery on the order details screen as one of two cases. The first is a scheduled
 * delivery with its date, time intervals, address and status. The second is a frozen delivery with
 * its freeze period and day counters. Because the interface is sealed, a `when` over it is
 * exhaustive with just these two branches.
 */
package com.zenretec.myfood.features.order.ui.details

import com.zenretec.myfood.core.domain.order.model.OrderAddressDomain
import kotlinx.collections.immutable.PersistentList

sealed interface DeliveryState {
    /**
     * The scheduled case, where dishesUrlList and chipStatus default to null and
     * isDeliveryChangeable defaults to true, so callers may leave them out; date and dateUi carry
     * the same date in raw and UI form.
     */
    data class Show(
        val id: Int,
        val number: Int,
        val dishesUrlList: List<String>? = null,
        val date: String,
        val dateUi: String,
        val uiRestrictionTime: String,
        val isNearestDeliveryChangeableDate: Boolean,
        val isDeliveryChangeable: Boolean = true,
        val timeInterval: String,
        val length: Int,
        val addressPlace: String,
        val orderAddressDomain: OrderAddressDomain,
        val intervalDeliveryCurrent: String,
        val intervalsDeliveryList: PersistentList<String>,
        val expressIntervalsDeliveryList: PersistentList<String>,
        val chipStatus: DeliveryChipStatus? = null,
        val status: DeliveryStatus,
    ) : DeliveryState

    /**
     * The frozen case, which keeps both orderId and deliveryId, and holds the start and end dates
     * each as a raw and a UI-formatted pair.
     */
    data class Freeze(
        val orderId: Int,
        val deliveryId: Int,
        val deliveryStartDate: String,
        val deliveryStartDateUi: String,
        val deliveryEndDate: String,
        val deliveryEndDateUi: String,
        val uiRestrictionTime: String,
        val canUnfreeze: Boolean,
        val length: Int,
        val countHowFreezesReturn: Int,
        val totalPossibleFreezeDays: Int,
        val availableFreezeDays: Int,
        val totalUsedFreezeDays: Int,
    ) : DeliveryState

}
