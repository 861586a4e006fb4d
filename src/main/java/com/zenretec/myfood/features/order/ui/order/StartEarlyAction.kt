package com.zenretec.myfood.features.order.ui.order

/**
 * Binds one order to the start-early callback so it can be invoked without arguments.
 */
internal class StartEarlyAction(
    private val onStartEarlyClick: (OrderItem) -> Unit,
    private val order: OrderItem,
) : Function0<Unit> {
    override fun invoke() = onStartEarlyClick(order)
}
