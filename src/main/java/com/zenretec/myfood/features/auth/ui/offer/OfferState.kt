package com.zenretec.myfood.features.auth.ui.offer

import com.zenretec.myfood.core.viewmodel.model.UIState

/**
 * @param isUnsubscribed флаг отказа от подписки.
 * false (по умолчанию) - подписка не отклонена.
 * true - подписка отклонена.
 */
public data class OfferState(
    val isUnsubscribed: Boolean = false,
) : UIState
