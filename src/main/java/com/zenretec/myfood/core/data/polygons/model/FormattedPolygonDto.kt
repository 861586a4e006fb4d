/*
 * Holds one delivery polygon as a serializable record with its schedule, delivery, payment and
 * option settings, plus its point data.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so under default Json settings decoding fails when any key is absent;
 * only lid may hold null.
 */
@Serializable
data class FormattedPolygonDto(
    val id: Int,
    val deliveryAllowed: Int,
    val name: String,
    val visibility: String,
    val lid: String?,
    val isActive: Int,
    val showName: String,
    val description: String,
    val currency: String,
    val timezone: String,
    val timeRestrictions: PolygonTimeRestrictionsDto,
    val deliveries: PolygonDeliveryInfoDto,
    val payment: PolygonPaymentDto,
    val paymentMinLength: PolygonPaymentMinLengthDto,
    val priority: Int,
    val data: List<List<Double>>,
    val options: PolygonOptionsDto
)
