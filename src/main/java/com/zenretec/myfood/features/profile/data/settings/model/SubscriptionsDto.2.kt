package com.zenretec.myfood.features.profile.data.settings.model

import com.zenretec.myfood.features.profile.domain.settings.model.Subscriptions

/**
 * Copies each of the fifteen flags by name, five notification kinds times sms, push and email.
 * toDto must mirror this field for field, or a setting is lost on a save and reload.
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
