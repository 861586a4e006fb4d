/*
 * Turns a per-item content-type function into an index-based one via items[index]; out-of-range
 * indexes throw.
 */
package com.zenretec.myfood.features.order.ui.components

internal class UnfreezeDeliveryChipsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(
        items[index]
    )
}
