/*
 * Holds one delivery's number, position and state flags; the three freeze-related flags default to
 * false.
 */
package com.zenretec.myfood.features.order.ui.components

internal data class DeliveryData(
    val number: Int,
    val position: DeliveryPosition,
    val isSelected: Boolean,
    val isNew: Boolean,
    val isFrozen: Boolean = false,
    val isUnfreezing: Boolean = false,
    val canUnfreeze: Boolean = false,
)
