package com.zenretec.myfood.features.profile.data.settings.model

import com.zenretec.myfood.BuildConfig

/**
 * Twelve flags, one per channel (sms, push, email) for each topic. departmentId defaults from
 * BuildConfig, so callers pass only the flags.
 */
data class SubscriptionsDto(
    val departmentId: Int = BuildConfig.DEPARTMENT_ID,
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
