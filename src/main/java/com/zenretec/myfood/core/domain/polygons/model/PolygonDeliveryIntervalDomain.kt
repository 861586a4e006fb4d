/*
 * Holds four integers: start, finish, length and preselection time, with equality across all four.
 */
package com.zenretec.myfood.core.domain.polygons.model

data class PolygonDeliveryIntervalDomain(
    val startTime: Int,
    val finishTime: Int,
    val length: Int,
    val preselectionTime: Int,
)
