/*
 * Copies the captured delivery id to the given clipboard through the copy extension, each time the
 * object is invoked as a suspend action.
 */
package com.zenretec.myfood.features.order.ui.details

import androidx.compose.ui.platform.Clipboard
import com.zenretec.myfood.core.extensions.copy

internal class CopyDeliveryId(
    val clipboard: Clipboard,
    val deliveryId: Int
) : suspend () -> Unit {

    override suspend fun invoke() {
        clipboard.copy(deliveryId)
    }
}
