/*
 * States of a single day as a sealed set, so a when over FreezeDayState is exhaustive.
 * Non-delivery states hold at most a day label, while delivery states hold a number and a
 * DeliveryPosition.
 */
package com.zenretec.myfood.features.order.ui.components

sealed interface FreezeDayState {
    data object Hidden : FreezeDayState

    data class Empty(val dayText: String) : FreezeDayState

    data class Disabled(val dayText: String) : FreezeDayState

    data class NewDelivery(
        val number: Int,
        val position: DeliveryPosition,
    ) : FreezeDayState

    data class SelectedDelivery(
        val number: Int,
        val position: DeliveryPosition,
    ) : FreezeDayState

    /**
     * Only the default, disabled and frozen delivery states carry an id; the new, selected and
     * unfreezing states have none.
     */
    data class DefaultDelivery(
        val number: Int,
        val id: Int,
        val position: DeliveryPosition,
    ) : FreezeDayState

    data class DisabledDelivery(
        val number: Int,
        val id: Int,
        val position: DeliveryPosition,
    ) : FreezeDayState

    data class FrozenDelivery(
        val number: Int,
        val id: Int,
        val position: DeliveryPosition,
        val canUnfreeze: Boolean,
    ) : FreezeDayState

    data class UnfreezingDelivery(
        val number: Int,
        val position: DeliveryPosition,
    ) : FreezeDayState
}
