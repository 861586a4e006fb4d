/*
 * Wraps a list of order freezes as one value.
 */
package com.zenretec.myfood.core.domain.order.model

data class OrderFreezesListDomain(
    val freezes: List<OrderFreezeDomain>
)
