/*
 * Names the eight order states and converts numeric status ids into them.
 */
package com.zenretec.myfood.core.domain.order.model

enum class OrderStatus {
    NotProcessed,
    Active,
    Suspended,
    Completed,
    Canceled,
    Processed,
    ProcessedCPT,
    Return;

    companion object {
        /**
         * Ids 1 to 8 follow declaration order, so getById(3) gives Suspended and each state's
         * ordinal is its id minus one.
         */
        fun getById(statusId: Int): OrderStatus {
            return when (statusId) {
                1 -> NotProcessed
                2 -> Active
                3 -> Suspended
                4 -> Completed
                5 -> Canceled
                6 -> Processed
                7 -> ProcessedCPT
                8 -> Return
                else -> {
                    // Any other id, such as 0, throws instead of falling back to a default.
                    throw IllegalStateException()
                }
            }
        }
    }
}
