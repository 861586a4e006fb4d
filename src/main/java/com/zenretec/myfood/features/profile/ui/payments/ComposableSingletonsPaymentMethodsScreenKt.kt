/*
 * Holds one composable lambda that renders PaymentMethodsScreenContent with a fresh default state,
 * a new SnackbarHostState and callbacks that do nothing.
 */
@file:Suppress("TestFunctionName")

package com.zenretec.myfood.features.profile.ui.payments

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import com.zenretec.myfood.core.domain.card.model.Card

internal object ComposableSingletonsPaymentMethodsScreenKt {
    val lambda: @Composable (() -> Unit) = @Composable {
        // Default state has no cards and Loading status.
        val state = PaymentMethodsState()
        val snackbarHostState = SnackbarHostState()
        PaymentMethodsScreenContent(
            state = state,
            snackbarHostState = snackbarHostState,
            onNavigateToBack = {},
            onDeleteUserCard = { _: Card -> },
            onClickOtherPaymentMethods = {}
        )
    }
}
