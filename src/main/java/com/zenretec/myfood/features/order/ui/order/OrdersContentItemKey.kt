package com.zenretec.myfood.features.order.ui.order

/**
 * Gives a lazy list its item key by passing each index and its order to the supplied key function.
 */
class OrdersContentItemKey(
    private val key: (index: Int, item: OrderItem) -> Any,
    private val items: List<OrderItem>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
