/*
 * Holds one day's display state for order components; the defaults describe a changeable, unfrozen
 * single-day entry with no delivery id.
 */
package com.zenretec.myfood.features.order.ui.components

data class DayInfo(
    val number: Int,
    val position: DeliveryPosition,
    val isSelected: Boolean,
    val isNew: Boolean,
    val isFrozen: Boolean = false,
    val isUnfreezing: Boolean = false,
    val canUnfreeze: Boolean = false,
    val deliveryId: Int? = null,
    val length: Int = 1,
    val isChangeable: Boolean = true
)
