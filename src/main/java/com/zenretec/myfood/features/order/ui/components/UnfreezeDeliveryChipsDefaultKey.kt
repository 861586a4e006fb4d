package com.zenretec.myfood.features.order.ui.components

// Default item mapping for the lazy list: no explicit key or content type.
internal object UnfreezeDeliveryChipsDefaultKey : (Any?) -> Any? {
    /**
     * Ignores the item, so every entry maps to null whatever it holds.
     */
    override fun invoke(item: Any?): Any? = null
}
