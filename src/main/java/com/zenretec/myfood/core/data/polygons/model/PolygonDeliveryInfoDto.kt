/*
 * Serializable delivery settings bundling integer day counts, price and period, a nullable start
 * date, and nested express, interval and day payloads.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.Serializable

/**
 * Because days has a default, decoding accepts input without that key and leaves it null.
 */
@Serializable
data class PolygonDeliveryInfoDto(
    val workdays: Int,
    val weekend: Int,
    val price: Int,
    val startDate: String?,
    val period: Int,
    val express: PolygonDeliveryExpressDto,
    val intervals: PolygonDeliveryIntervalsDto,
    val days: PolygonDeliveryDaysDto? = null,
)
