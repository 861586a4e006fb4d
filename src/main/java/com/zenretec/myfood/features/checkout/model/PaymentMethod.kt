package com.zenretec.myfood.features.checkout.model

/** Known payment type ids used in the checkout flow. */
object PaymentMethod {
    /**
     * These ids are sparse values, not ordinals; CARD_ONLINE is the default paymentTypeId.
     */
    const val CASH = 1
    const val CARD_ONLINE = 3
    const val SBP = 12
    const val DOLYAME = 14
}
