/*
 * Lists the four kinds a promo can be, as held in PromoDomain.type.
 */
package com.zenretec.myfood.core.domain.order.model

enum class PromoType {
    PROMO,
    CERTIFICATE,
    FLYER,
    REFERRAL
}
