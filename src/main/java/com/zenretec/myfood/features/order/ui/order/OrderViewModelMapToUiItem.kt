/*
 * Builds one order card. Program, dish images and delivery progress load in parallel, and region
 * coordinates come from the cached regions. A delivery-date calendar is fetched only when the
 * progress result yields a first-delivery id. Menu availability requires the first list position,
 * program variants, a matching selected region and a nonzero actual price id.
 */
package com.zenretec.myfood.features.order.ui.order

import com.zenretec.myfood.core.domain.getOrNull
import com.zenretec.myfood.core.domain.order.model.OrderDomain
import com.zenretec.myfood.core.ui.DateUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.time.LocalDate
import kotlin.text.capitalize

/** Преобразует один OrderDomain → OrderItem (асинхронно). */
internal suspend fun OrderViewModel.mapToUiItem(
    scope: CoroutineScope,
    order: OrderDomain,
    index: Int
): OrderItem {
    // 1) стартуем все задачи сразу и кешируем Deferred
    val programDeferred    = scope.async { loadProgram(order) }
    val dishesDeferred     = scope.async { loadDishImages(order) }
    val deliveryProgressDeferred = scope.async { loadDeliveryProgress(order) }
    val firstDelivery = order.deliveries.firstDelivery

    // A missing cache or an unknown region leaves both coordinates at 0.0, and those zeros are
    // still passed to the calendar request.
    val region = regionRepository.getCachedRegions()?.firstOrNull { it.regionId == order.regionId }
    val longitude: Double = region?.longitude ?: 0.0
    val latitude: Double = region?.latitude ?: 0.0
    // LocalDate.parse expects ISO yyyy-MM-dd text and throws on anything else.
    val firstDeliveryDate = LocalDate.parse(firstDelivery)

    val program    = programDeferred.await().getOrNull()
    val dishes     = dishesDeferred.await()
    val (deliveryProgress, firstDeliveryId) = deliveryProgressDeferred.await()

    // Календарь запрашивается только если известен id первой доставки
    val (dates, showCalendar) = firstDeliveryId?.let {
        val today = LocalDate.now()
        val calendarDeferred = scope.async { loadUpdateDeliveryDates(it, longitude, latitude, today) }
        val dates = calendarDeferred.await().getOrNull()?.dates ?: emptyList()
        // This is true only if some offered date falls before the current first delivery; if every
        // offered date is on or after it, the result is false.
        val showCalendar = dates.filter { dateStr ->
            LocalDate.parse(dateStr).isBefore(firstDeliveryDate)
        }.isNotEmpty()
        dates to showCalendar
    } ?: (emptyList<String>() to false)

    var isMenuAvailable =
        index == 0 && program?.variants?.isNotEmpty() == true &&
                regionRepository.getSelectedRegion()?.regionId == order.regionId

    val actualPriceId = if (isMenuAvailable)
        getActualPriceIdUseCase.invoke(order.priceId) ?: 0
    else
        0
    // A null or zero price id from the use case turns availability off even when every earlier
    // check passed.
    isMenuAvailable = actualPriceId != 0

    // A null or empty program label falls back to the fixed default name.
    return OrderItem(
        isMenuAvailable,
        program?.label?.capitalize()?.takeIf { it.isNotEmpty() } ?: "Рацион",
        order.status.toUi(),
        DateUtils.toReadableDateTime(order.created),
        order.id,
        order.programId,
        order.amount,
        order.priceId,

        order.deliveries.daysLeft,
        order.regionId,
        order.deliveries.countTotal,
        order.deliveries.countLeft,
        DateUtils.toReadableDayMonth(order.deliveries.firstDelivery),
        DateUtils.toReadableDayMonth(order.deliveries.lastDelivery),

        dishes,

        deliveryProgress,

        showCalendar,
        firstDelivery,

        actualPriceId,
        dates
    )
}
