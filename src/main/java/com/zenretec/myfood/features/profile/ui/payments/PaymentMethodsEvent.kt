/*
 * Payment screen events; the sole case, CardDeleted, carries no data.
 */
package com.zenretec.myfood.features.profile.ui.payments

sealed interface PaymentMethodsEvent {
    data object CardDeleted : PaymentMethodsEvent
}
