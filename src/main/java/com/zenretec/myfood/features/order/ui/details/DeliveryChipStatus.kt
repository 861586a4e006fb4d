/*
 * Closed set of three delivery chip day labels, so a when over it needs no else branch.
 */
package com.zenretec.myfood.features.order.ui.details

sealed interface DeliveryChipStatus {
    data object Today : DeliveryChipStatus

    data object Tomorrow : DeliveryChipStatus

    data object AfterTomorrow : DeliveryChipStatus
}
