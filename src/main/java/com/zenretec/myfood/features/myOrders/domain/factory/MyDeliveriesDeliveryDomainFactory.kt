/*
 * Turns order deliveries into the display model for the orders list, keeping the input order. Each
 * delivery's ISO date is parsed to set the today flag and a sticky upcoming flag. A delivery is
 * marked paused when any freeze has its id. Today's menu items are attached to the upcoming
 * entries. The date is also shown as a Russian weekday-and-month label, and the raw string is kept
 * as well.
 */
package com.zenretec.myfood.features.myOrders.domain.factory

import com.zenretec.myfood.core.domain.order.model.OrderDeliveryDomain
import com.zenretec.myfood.core.domain.order.model.OrderFreezeDomain
import com.zenretec.myfood.core.domain.order.model.OrderMenuItemDomain
import com.zenretec.myfood.features.myOrders.domain.model.MyCurrentOrderMenuToday
import com.zenretec.myfood.features.myOrders.domain.model.MyDeliveriesDeliveryDomain
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.collections.immutable.toPersistentList

class MyDeliveriesDeliveryDomainFactory {

    /**
     * The upcoming flag depends on input order: with delivery days 10, 12, 11 and today 11, the
     * entry for 10 is not flagged, the entry for 12 sets the flag, and the entry for 11 keeps it.
     */
    fun createDeliveriesList(
        deliveries: List<OrderDeliveryDomain>,
        freezes: List<OrderFreezeDomain>,
        todayMenuItems: List<OrderMenuItemDomain>?
    ): List<MyDeliveriesDeliveryDomain> {
        // The clock is read once, so every delivery in one call is compared against the same day.
        val today = LocalDate.now()
        // This flag is shared across iterations of the map below and never resets within a call.
        var isUpcoming = false

        return deliveries.map { delivery ->
            val deliveryDate = parseDate(delivery.date)

            val isToday = deliveryDate?.isEqual(today) == true
            // Scans all freezes for each delivery, so the cost grows as deliveries times freezes.
            val isFrozen = freezes.any { it.deliveryId == delivery.id }
            // Once a delivery on or after today is reached, it and all following ones are flagged
            if (!isUpcoming) {
                // A compareTo result of zero or less means the delivery falls on or after today. A
                // null date leaves the flag unset, but a later parsed delivery can still set it.
                isUpcoming = deliveryDate != null && today.compareTo(deliveryDate) <= 0
            }

            val isCompleted = delivery.isCompleted
            val idFromApi = delivery.id

            // Today's menu goes on every upcoming delivery, not only the one dated today; a null
            // list yields null for all.
            val todayMenuItemsModels: List<MyCurrentOrderMenuToday>? = if (isUpcoming && todayMenuItems != null) {
                todayMenuItems.map { menuItem ->
                     MyCurrentOrderMenuToday(menuItem.imageUrl, menuItem.deliveryInterval)
                }
            } else null

            val timeInterval = delivery.timeInterval
            val deliveryList = delivery.intervalsDeliveryList.toPersistentList()
            val expressDeliveryList = delivery.expressIntervalsDeliveryList.toPersistentList()

            val dateFromApi = delivery.date
            // The date is parsed again here, apart from deliveryDate. On bad input this gives back
            // the raw string, not null.
            val dateForUI = formatDateForUI(delivery.date)

            val length = delivery.length
            val addressPlace = delivery.address.place

            val address = delivery.address

            MyDeliveriesDeliveryDomain(
                isCompleted = isCompleted,
                isPaused = isFrozen,
                isToday = isToday,
                isNearest = isUpcoming,
                deliveryId = idFromApi,
                menuOnCurrentDate = todayMenuItemsModels,
                deliveryTimeInterval = timeInterval,
                intervalsDeliveryList = deliveryList,
                expressIntervalsDeliveryList = expressDeliveryList,
                rawDate = dateFromApi,
                uiDate = dateForUI,
                lengthInDays = length,
                addressPlace = addressPlace,
                address = address
            )
        }

    }

    /**
     * Anything not in ISO yyyy-MM-dd form gives null, so that delivery is neither today nor able
     * to set the upcoming flag.
     */
    private fun parseDate(dateString: String): LocalDate? {
        val fmt = DateTimeFormatter.ISO_LOCAL_DATE
        return try {
            LocalDate.parse(dateString, fmt)
        } catch (e: Exception) {
            null
        }
    }

    private fun formatDateForUI(dateString: String): String {
        return try {
            val localDate = LocalDate.parse(dateString, DateTimeFormatter.ISO_LOCAL_DATE)
            // The pattern gives a short weekday, an unpadded day and a full month name in Russian;
            // the weekday may start lowercase, so it is capitalised below.
            val formatter = DateTimeFormatter.ofPattern("E, d MMMM", Locale("ru"))
            val formatted = localDate.format(formatter)
            // Делаем первую букву заглавной
            if (formatted.isNotEmpty()) {
                val firstChar = formatted[0]
                val capitalizedFirstChar = if (firstChar.isLowerCase()) {
                    firstChar.titlecase(Locale("ru"))
                } else {
                    firstChar.toString()
                }
                capitalizedFirstChar + formatted.substring(1)
            } else {
                formatted
            }
        } catch (e: Exception) {
            // Any parse failure returns the input unchanged, so the raw API date is shown.
            dateString
        }
    }

    /**
     * Whole hours, then the leftover minutes, with the remaining seconds dropped: 3725 gives 1
     * hour and 125 seconds left, which is 2 minutes, so the result is "01:02".
     */
    private fun formatTimeFromSeconds(seconds: Int): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        return String.format("%02d:%02d", hours, minutes)
    }

}
