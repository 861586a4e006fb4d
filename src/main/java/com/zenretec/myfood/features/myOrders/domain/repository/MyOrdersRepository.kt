/*
 * Builds the detail view of one active order by calling several repositories and combining their
 * results into a MyCurrentOrderDomain. Five order-level requests run at the same time, and if any
 * of them returns an error the whole call returns that error. The program, the delivery polygon
 * and the program menu are then loaded one after another; only the menu may fail, and it is
 * replaced by an empty list. Each delivery then gets its time intervals in parallel, and the menus
 * for the days of the next upcoming delivery are loaded one at a time to build dish cards. Private
 * helpers turn ISO dates into Russian display text and day gaps, and fall back to the raw value or
 * a default when parsing fails.
 */
package com.zenretec.myfood.features.myOrders.domain.repository

import android.util.Log
import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.order.model.OrderDeliveryDomain
import com.zenretec.myfood.core.domain.order.repository.OrderRepository
import com.zenretec.myfood.core.domain.polygons.repository.PolygonsRepository
import com.zenretec.myfood.core.domain.polygons.usecase.CalculateRegionTimeInfo
import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import com.zenretec.myfood.core.domain.program.repository.ProgramRepository
import com.zenretec.myfood.core.ui.model.MFDishUiModel
import com.zenretec.myfood.features.myOrders.domain.factory.MyDeliveriesDeliveryDomainFactory
import com.zenretec.myfood.features.myOrders.domain.model.MyCurrentOrderDomain
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class MyOrdersRepository(
    private val orderRepository: OrderRepository,
    private val programRepository: ProgramRepository,
    private val polygonsRepository: PolygonsRepository,
    private val myDeliveriesDeliveryDomainFactory: MyDeliveriesDeliveryDomainFactory,
    private val calculateRegionTimeInfo: CalculateRegionTimeInfo
) {

    /**
     * Every failure becomes a Result and is never thrown to the caller, with one exception:
     * CancellationException is rethrown so that coroutine cancellation still propagates. Any other
     * exception, including one thrown inside a child async, is logged and returned as
     * DataError.Unknown.
     */
    suspend fun getMyActiveOrderData(orderId: Int): Result<MyCurrentOrderDomain, DataError> = try {
        coroutineScope {
            // All five requests start before the first await, so they run concurrently. If one of
            // them throws, coroutineScope cancels the others and the exception reaches the outer
            // catch.
            val orderInfoDeferred = async { orderRepository.getOrderInfo(orderId) }
            val deliveriesDeferred = async { orderRepository.getOrderDeliveries(orderId) }
            val freezesInfoDeferred = async { orderRepository.getFreezesInfo(orderId) }
            val freezesDeferred = async { orderRepository.getFreezes(orderId) }
            val discountsAndBonusesDeferred = async { orderRepository.getDiscountsAndBonuses(orderId) }

            // Each result is awaited before any of them is checked, so an early error still waits
            // for the remaining requests to finish.
            val orderInfoResult = orderInfoDeferred.await()
            val deliveriesResult = deliveriesDeferred.await()
            val freezesInfoResult = freezesInfoDeferred.await()
            val freezesResult = freezesDeferred.await()
            val discountsAndBonusesResult = discountsAndBonusesDeferred.await()

            // Results are checked in this fixed order, so when several requests fail, the error
            // returned is the first one in this sequence.
            val orderInfo = when (orderInfoResult) {
                is Result.Success -> orderInfoResult.data
                is Result.Error -> return@coroutineScope Result.Error(orderInfoResult.error)
            }
            val deliveries = when (deliveriesResult) {
                is Result.Success -> deliveriesResult.data.deliveries
                is Result.Error -> return@coroutineScope Result.Error(deliveriesResult.error)
            }
            val freezesInfo = when (freezesInfoResult) {
                is Result.Success -> freezesInfoResult.data
                is Result.Error -> return@coroutineScope Result.Error(freezesInfoResult.error)
            }
            val freezes = when (freezesResult) {
                is Result.Success -> freezesResult.data.freezes
                is Result.Error -> return@coroutineScope Result.Error(freezesResult.error)
            }
            val discountsAndBonuses = when (discountsAndBonusesResult) {
                is Result.Success -> discountsAndBonusesResult.data
                is Result.Error -> return@coroutineScope Result.Error(discountsAndBonusesResult.error)
            }

            // This call needs programId and regionId from orderInfo, so it can only run after the
            // parallel block has finished.
            val programDomain = when (val programResult = programRepository.getProgramById(orderInfo.programId, orderInfo.regionId)) {
                is Result.Success -> programResult.data
                is Result.Error -> return@coroutineScope Result.Error(programResult.error)
            }

            // Only the first polygon of the first entry is used. An empty list at either level
            // returns DataError.Unknown.
            val polygonsResponse = when (val polyResult = polygonsRepository.getPolygonsList(BuildConfig.DEPARTMENT_ID, null)) {
                is Result.Success -> polyResult.data
                is Result.Error -> return@coroutineScope Result.Error(polyResult.error)
            }
            val polygon = polygonsResponse.firstOrNull()?.polygons?.firstOrNull()
                ?: return@coroutineScope Result.Error(DataError.Unknown)
            // These are the region-wide intervals, returned as regionTimeInfo. They are separate
            // from the per-delivery intervals computed below.
            val regionTimeInfo = polygon.deliveries.intervals

            // For example, first two deliveries three days apart give 3, which is passed as the
            // interval for the menu request.
            val deliveryInterval = calculateDeliveryInterval(deliveries)
            val menuResult = orderRepository.getProgramMenu(orderInfo.programId, deliveryInterval)
            val menu = when (menuResult) {
                is Result.Success -> menuResult.data.menu
                is Result.Error -> emptyList()
            }

            // One async is started per delivery, each using that delivery's coordinates and date.
            // If the calculation fails, both interval lists for that delivery are left empty and
            // the order still loads. awaitAll returns results in the same order as deliveries.
            val deliveriesWithIntervalsDeferred = deliveries.map { delivery ->
                async {
                    val result = calculateRegionTimeInfo.invokeWithOrderAddressDomain(
                        delivery.address.latitude,
                        delivery.address.longitude,
                        orderInfo.programId,
                        orderInfo.priceId,
                        delivery.date,
                        false,
                        orderInfo.regionId,
                        orderInfo.daysCount
                    )
                    val (intervals, expressIntervals) = when (result) {
                        is Result.Success -> {
                            val timeInfo = result.data
                            timeInfo.intervals to timeInfo.expressIntervals
                        }
                        is Result.Error -> emptyList<Nothing>() to emptyList<Nothing>()
                    }
                    delivery.copy(intervalsDeliveryList = intervals, expressIntervalsDeliveryList = expressIntervals)
                }
            }
            val deliveriesWithIntervals = deliveriesWithIntervalsDeferred.awaitAll()

            // The factory receives the deliveries enriched with intervals, while the day-gap
            // helper below uses the original list.
            val deliveriesList = myDeliveriesDeliveryDomainFactory.createDeliveriesList(deliveriesWithIntervals, freezes, menu)
            val (createDate, orderDate) = formatOrderCreateDate(orderInfo.createdAt)
            val daysUntilDeliveries = calculateDeliveryDaysUntilNext(deliveries)

            // The next delivery is the first one in list order whose date is today or later; the
            // list is not sorted first. This parse is not wrapped in a try, so a malformed date
            // ends the call with DataError.Unknown.
            val todayDate = LocalDate.now()
            val nextDeliveryForMenu = deliveries.firstOrNull { LocalDate.parse(it.date) >= todayDate }
            val dishes = mutableListOf<MFDishUiModel>()
            if (nextDeliveryForMenu != null) {
                val daysCount = nextDeliveryForMenu.length
                val deliveryDate = LocalDate.parse(nextDeliveryForMenu.date)
                // Gives one date per day that the delivery covers. For example, length 3 gives the
                // delivery date, the next day and the day after.
                val dates = List(daysCount) { idx -> deliveryDate.plusDays(idx.toLong()).toString() }
                // The date sent to the API is the date of the first delivery in the list, not the
                // date of the delivery selected above.
                val effectiveDeliveryDateForApi = deliveries.firstOrNull()?.date ?: LocalDate.now().toString()
                val results = mutableMapOf<String, Result<ProgramActualMenuDomain, DataError>>()
                // Requests run one after another. mutableMapOf keeps insertion order, so dishes
                // end up grouped by day in date order.
                dates.forEach { date ->
                    val result = programRepository.getActualMenuByIdAndDate(
                        BuildConfig.DEPARTMENT_ID,
                        date,
                        effectiveDeliveryDateForApi,
                        orderInfo.programId
                    )
                    results[date] = result
                }
                // Days whose request failed add no dishes. All meal groups of a day are flattened
                // into one list.
                results.forEach { (date, result) ->
                    if (result is Result.Success) {
                        val programActualMenu = result.data
                        val meals = programActualMenu.dailyMenu.values.flatten()
                        dishes.addAll(
                            meals.map { meal ->
                                MFDishUiModel(
                                    formatDateForUI(date),
                                    meal.image,
                                    "",
                                    meal.description,
                                    0,
                                    meal.label,
                                    parseIntSafe(meal.properties.calories),
                                    parseIntSafe(meal.properties.proteins),
                                    parseIntSafe(meal.properties.fats),
                                    parseIntSafe(meal.properties.carbons)
                                )
                            }
                        )
                    }
                }
            }

            // Arguments are positional, so their order must match the MyCurrentOrderDomain
            // constructor exactly.
            return@coroutineScope Result.Success(
                MyCurrentOrderDomain(
                    orderInfo.id,
                    orderInfo.programId,
                    orderInfo.priceId,
                    orderInfo.statusId,
                    orderInfo.deliveries.firstDelivery,
                    createDate,
                    orderDate,
                    freezesInfo.available,
                    programDomain.label,
                    programDomain.variants,
                    programDomain.menu.mealsCount,
                    orderInfo.daysCount,
                    orderInfo.deliveriesCount,
                    orderInfo.regionId,
                    orderInfo.paymentTypeId,
                    discountsAndBonuses.discount,
                    discountsAndBonuses.bonusesAdded,
                    discountsAndBonuses.basePrice,
                    discountsAndBonuses.paidPrice,
                    orderInfo.dolyami?.link,
                    deliveriesList,
                    regionTimeInfo,
                    daysUntilDeliveries,
                    freezes,
                    freezesInfo,
                    dishes,
                    orderInfo.status
                )
            )
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e(LOG_TAG, "getMyActiveOrderData: caught exception", e)
        Result.Error(DataError.Unknown)
    }


    // Форматирует дату из формата "2024-05-01" в "Ср, 1 мая"
    private fun formatDateForUI(dateString: String): String {
        // With the Russian locale, the weekday abbreviation comes out lowercase; only its first
        // character is title-cased. If parsing fails, the input string is returned unchanged.
        return try {
            val date = LocalDate.parse(dateString, DateTimeFormatter.ISO_LOCAL_DATE)
            val dateFormatter = DateTimeFormatter.ofPattern("E, d MMMM", java.util.Locale("ru"))
            val raw = date.format(dateFormatter)
            raw.replaceFirstChar { first ->
                if (first.isLowerCase()) first.titlecase(java.util.Locale("ru")) else first.toString()
            }
        } catch (e: Exception) {
            dateString
        }
    }

    // Рассчитывает дни до следующей доставки для каждой доставки
    private fun calculateDeliveryDaysUntilNext(deliveries: List<OrderDeliveryDomain>): List<Pair<Int, Int>> {
        // Fewer than two deliveries gives no gaps. Sorting the date strings works because ISO
        // yyyy-MM-dd strings sort in chronological order.
        if (deliveries.size < 2) return emptyList()

        val sortedDeliveries = deliveries.sortedBy { it.date }
        val daysUntilDeliveries = mutableListOf<Pair<Int, Int>>()

        // Each pair is (id of the earlier delivery, days until the next one), so the last delivery
        // has no pair. For example, deliveries on days 1, 3 and 7 give (first id, 2) and (second
        // id, 4). A pair whose dates fail to parse is skipped, so the list can be shorter than
        // size minus one.
        for (i in 0 until sortedDeliveries.size - 1) {
            try {
                val currentDate = LocalDate.parse(sortedDeliveries[i].date, DateTimeFormatter.ISO_LOCAL_DATE)
                val nextDate = LocalDate.parse(sortedDeliveries[i + 1].date, DateTimeFormatter.ISO_LOCAL_DATE)
                val daysUntil = ChronoUnit.DAYS.between(currentDate, nextDate).toInt()
                daysUntilDeliveries.add(Pair(sortedDeliveries[i].id, daysUntil))
            } catch (e: Exception) {
                // В случае ошибки парсинга даты, пропускаем пару
                continue
            }
        }

        return daysUntilDeliveries
    }

    private fun parseIntSafe(value: String): Int {
        // All non-digit characters are removed before parsing, so "250 kcal" gives 250. A string
        // with no digits, or with too many digits to fit an Int, gives 0.
        return value.replace(Regex("[^0-9]"), "").toIntOrNull() ?: 0
    }

    // Рассчитывает интервал между первыми двумя доставками в днях
    private fun calculateDeliveryInterval(deliveries: List<OrderDeliveryDomain>): Int {
        // The result is 1 when there are fewer than two deliveries or a date fails to parse. maxOf
        // also turns a gap of 0 for same-day deliveries into 1.
        if (deliveries.size < 2) return 1

        return try {
            val sortedDeliveries = deliveries.sortedBy { it.date }
            val firstDeliveryDate = LocalDate.parse(sortedDeliveries.first().date, DateTimeFormatter.ISO_LOCAL_DATE)
            val secondDeliveryDate = LocalDate.parse(sortedDeliveries[1].date, DateTimeFormatter.ISO_LOCAL_DATE)

            val intervalDays = ChronoUnit.DAYS.between(firstDeliveryDate, secondDeliveryDate).toInt()
            maxOf(intervalDays, 1)
        } catch (e: Exception) {
            1
        }
    }

    // Форматирует дату создания заказа
    private fun formatOrderCreateDate(createdAt: String): Pair<String, String> {
        return try {
            // Drops everything from 'T' onward, so a timestamp keeps only its date part.
            val datePart = if (createdAt.contains('T')) createdAt.substringBefore('T') else createdAt
            val date = LocalDate.parse(datePart, DateTimeFormatter.ISO_LOCAL_DATE)
            val ru = java.util.Locale("ru")
            // Returns a pair: the first value is a Russian display string such as "1 мая, 2024"
            // and the second is the plain ISO date. If parsing fails, both values are the raw
            // input.
            val createDate = date.format(DateTimeFormatter.ofPattern("d MMMM, yyyy", ru))
            val orderDate = date.format(DateTimeFormatter.ISO_LOCAL_DATE)
            createDate to orderDate
        } catch (e: Exception) {
            createdAt to createdAt
        }
    }

    companion object {
        /**
         * Tag used by the error log in getMyActiveOrderData.
         */
        private const val LOG_TAG = "MyOrdersRepository"
    }
}
