/*
 * Payment screen state: cards, last digits of a card pending deletion (null if none), and a status
 * starting at Loading.
 */
package com.zenretec.myfood.features.profile.ui.payments

import com.zenretec.myfood.core.domain.card.model.Card
import com.zenretec.myfood.core.viewmodel.model.UIState

data class PaymentMethodsState(
    val cards: List<Card> = emptyList(),
    val pendingDeletionCardLastDigits: String? = null,
    val status: Status = Status.Loading
) : UIState {
    /**
     * Sealed, so when expressions must cover all three cases.
     */
    sealed interface Status {
        data object Loading : Status
        data object Success : Status
        data object Empty : Status
    }
}
