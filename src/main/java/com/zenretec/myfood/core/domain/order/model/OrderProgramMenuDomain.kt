/*
 * Wraps a program's menu as a list of menu items.
 */
package com.zenretec.myfood.core.domain.order.model

data class OrderProgramMenuDomain(
    val menu: List<OrderMenuItemDomain>
)
