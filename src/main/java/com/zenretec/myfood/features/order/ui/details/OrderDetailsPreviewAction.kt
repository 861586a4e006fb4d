package com.zenretec.myfood.features.order.ui.details

// No-op callback used by the preview.
internal class OrderDetailsPreviewAction : suspend (String) -> Unit {

    /**
     * Drops the text and returns at once, so nothing is shown or kept.
     */
    override suspend fun invoke(text: String) {
    }
}
