package com.zenretec.myfood.features.order.ui.order

class OrdersContentContentType(
    private val items: List<OrderItem>,
) : Function1<Int, Any?> {
    // Every item shares the same (null) content type; the item is still looked up by index.
    override fun invoke(index: Int): Any? {
        // An index outside items still throws here.
        items[index]
        return null
    }
}
