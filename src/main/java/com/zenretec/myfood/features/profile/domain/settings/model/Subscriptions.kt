/*
 * Groups fifteen on/off flags, one for each pair of channel (sms, push, email) and topic; as a
 * data class, one changed setting is made with copy() and saved whole.
 */
package com.zenretec.myfood.features.profile.domain.settings.model

data class Subscriptions(
    val smsAction: Boolean,
    val pushAction: Boolean,
    val emailAction: Boolean,
    val smsService: Boolean,
    val pushService: Boolean,
    val emailService: Boolean,
    val smsCashbackBurnt: Boolean,
    val pushCashbackBurnt: Boolean,
    val emailCashbackBurnt: Boolean,
    val smsDeliveryToday: Boolean,
    val pushDeliveryToday: Boolean,
    val emailDeliveryToday: Boolean,
    val smsDeliveryTomorrow: Boolean,
    val pushDeliveryTomorrow: Boolean,
    val emailDeliveryTomorrow: Boolean
)
