/*
 * Holds two order action flags; both default to true when a caller omits them.
 */
package com.zenretec.myfood.features.order.ui.details

data class OrderActionsState(
    val canContact: Boolean = true,
    val canCancel: Boolean = true
)
