package com.zenretec.myfood.features.profile.data.settings.model

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.features.profile.domain.settings.model.Subscriptions

/**
 * Only departmentId has a default, so every flag must be passed. A flag added here must also be
 * added to toDto, or toDto stops compiling.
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

/**
 * Copies each flag across by matching name; departmentId is not passed to Subscriptions.
 */
fun SubscriptionsDto.toDomain() : Subscriptions{
    return Subscriptions(
        smsAction = this.smsAction,
        pushAction = this.pushAction,
        emailAction = this.emailAction,

        smsService = this.smsService,
        pushService = this.pushService,
        emailService = this.emailService,

        smsCashbackBurnt = this.smsCashbackBurnt,
        pushCashbackBurnt = this.pushCashbackBurnt,
        emailCashbackBurnt = this.emailCashbackBurnt,

        smsDeliveryToday = this.smsDeliveryToday,
        pushDeliveryToday = this.pushDeliveryToday,
        emailDeliveryToday = this.emailDeliveryToday,

        smsDeliveryTomorrow = this.smsDeliveryTomorrow,
        pushDeliveryTomorrow = this.pushDeliveryTomorrow,
        emailDeliveryTomorrow = this.emailDeliveryTomorrow
    )
}

/**
 * Builds the body for updateSubscriptions; departmentId is left out, so the default
 * BuildConfig.DEPARTMENT_ID is always sent.
 */
fun Subscriptions.toDto() : SubscriptionsDto{
    return SubscriptionsDto(
        smsAction = this.smsAction,
        pushAction = this.pushAction,
        emailAction = this.emailAction,

        smsService = this.smsService,
        pushService = this.pushService,
        emailService = this.emailService,

        smsCashbackBurnt = this.smsCashbackBurnt,
        pushCashbackBurnt = this.pushCashbackBurnt,
        emailCashbackBurnt = this.emailCashbackBurnt,

        smsDeliveryToday = this.smsDeliveryToday,
        pushDeliveryToday = this.pushDeliveryToday,
        emailDeliveryToday = this.emailDeliveryToday,

        smsDeliveryTomorrow = this.smsDeliveryTomorrow,
        pushDeliveryTomorrow = this.pushDeliveryTomorrow,
        emailDeliveryTomorrow = this.emailDeliveryTomorrow
    )
}
