/*
 * Immutable value holding one polygon's flags, labels, currency, timezone, nested delivery and
 * payment settings, and its shape as point lists.
 */
package com.zenretec.myfood.core.domain.polygons.model

/**
 * Data class equality and copy() span every field, nested coordinate lists included.
 */
data class PolygonDomain(
    val id: Int,
    val isDeliveryAllowed: Boolean,
    val name: String,
    val visibility: PolygonVisibilityDomain,
    val lid: String,
    val isActive: Boolean,
    val showName: Boolean,
    val description: String,
    val currency: String,
    val timezone: String,
    val timeRestrictions: PolygonTimeRestrictionsDomain,
    val deliveries: PolygonDeliveryInfoDomain,
    val payment: PolygonPaymentDomain,
    val paymentMinLength: PolygonPaymentMinLengthDomain,
    val priority: Int,
    val coordinates: List<List<Pair<Double, Double>>>,
    val options: PolygonOptionsDomain,
)
