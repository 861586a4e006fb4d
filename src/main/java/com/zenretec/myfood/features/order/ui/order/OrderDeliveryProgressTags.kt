/*
 * Tag strings that mark each delivery progress segment's kind.
 */
package com.zenretec.myfood.features.order.ui.order

internal object OrderDeliveryProgressTags {
    const val COMPLETED = "completed"
    const val UPCOMING = "upcoming"
    const val FROZEN = "frozen"
}
