package com.zenretec.myfood.core.domain.polygons.usecase

/**
 * Результат расчета информации времени доставки для региона.
 *
 * Содержит все рассчитанные данные о доступных интервалах доставки,
 * включая обычные и экспресс-доставку, а также предварительно выбранные значения.
 *
 * @property intervals список обычных интервалов доставки
 * @property expressIntervals список экспресс-интервалов доставки
 * @property preselected предварительно выбранный интервал доставки
 * @property paymentTypes идентификаторы типов оплаты, доступных для оплаты
 * @property deliveryPrice стоимость доставки
 */
data class RegionTimeInfoResult(
    val intervals: List<String>,
    val expressIntervals: List<String>,
    val preselected: String,
    val paymentTypes: List<Int>,
    val deliveryPrice: Int?,
)
