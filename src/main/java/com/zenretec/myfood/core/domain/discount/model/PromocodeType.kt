/*
 * Gives string names for promo code kinds, such as flyer, certificate or bonus.
 */
package com.zenretec.myfood.core.domain.discount.model

object PromocodeType {
    const val FLYER = "flyer"
    const val PROMO = "promo"
    const val CERTIFICATE = "certificate"
    const val REFERAL = "referral"
    const val BONUSES = "bonus"
}
