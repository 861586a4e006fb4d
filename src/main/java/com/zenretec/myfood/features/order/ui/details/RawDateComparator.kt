/*
 * Orders MyDeliveriesDeliveryDomain items by rawDate's natural order, and any other element type
 * makes the cast throw.
 */
package com.zenretec.myfood.features.order.ui.details

import com.zenretec.myfood.features.myOrders.domain.model.MyDeliveriesDeliveryDomain

class RawDateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as MyDeliveriesDeliveryDomain).rawDate, (b as MyDeliveriesDeliveryDomain).rawDate)
    }
}
