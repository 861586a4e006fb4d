/*
 * Holds what a delivery details modal shows: the date as display and ISO text, the address, the
 * current slot with regular and express slot lists, the status, and whether the delivery may be
 * changed.
 */
package com.zenretec.myfood.features.order.ui.components

import com.zenretec.myfood.core.domain.order.model.OrderAddressDomain
import com.zenretec.myfood.features.order.ui.details.DeliveryStatus

import kotlinx.collections.immutable.PersistentList

data class AboutDeliveryModalState(
    val date: String,
    val dateIso: String,
    val deliveryId: Int,
    val addressPlace: String?,
    val orderAddressDomain: OrderAddressDomain,
    val intervalDeliveryCurrent: String,
    val intervalsDeliveryList: PersistentList<String>,
    val expressIntervalsDeliveryList: PersistentList<String>,
    val comment: String? = null,
    val deliveryStatus: DeliveryStatus,
    val isDeliveryChangeable: Boolean,
    val uiRestrictionTime: String?
)
