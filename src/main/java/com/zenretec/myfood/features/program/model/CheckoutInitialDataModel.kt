/*
 * Holds in one serializable value the data a checkout starts from: the program, its dishes,
 * variants grouped by an Int key, meal count, length, delivery dates and price.
 */
package com.zenretec.myfood.features.program.model

import com.zenretec.myfood.core.domain.program.model.ProgramModifiersCashbackDomain
import com.zenretec.myfood.core.domain.program.model.ProgramVariantsDomain
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization builds the serializer from this annotation; cashback has a default, so
 * serialized input may omit it, and dates stay plain strings that are not parsed here.
 */
@Serializable
data class CheckoutInitialDataModel(
    val programId: Int,
    val label: String,
    val dishList: List<CheckoutDish>,
    val variantsProgramIdSortedByMealsCount: Map<Int, List<ProgramVariantsDomain>>,
    val mealsCount: Int,
    val programLength: Int,
    val startDate: String,
    val endFirstDeliveryDate: String,
    val deliveryDateList: List<String>,
    val selectedDeliveryDate: String?,
    val price: Double,
    val priceId: Int,
    val priceOld: Int?,
    val cashback: List<ProgramModifiersCashbackDomain>? = null,
    val programDishCountDisplayName: String,
)
