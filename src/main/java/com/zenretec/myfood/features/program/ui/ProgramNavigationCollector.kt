/*
 * Routes program navigation events from the view model: a checkout event opens checkout with its
 * data, clears the pending event, and then reports the configured program to analytics together
 * with the current user. A null value means nothing is pending.
 */
package com.zenretec.myfood.features.program.ui

import android.content.Context
import com.zenretec.myfood.features.analytics.AppmetricaService
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import com.zenretec.myfood.features.program.viewmodel.ProgramNavigationEvent
import com.zenretec.myfood.features.program.viewmodel.ProgramViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

/**
 * Перехватывает навигационные события ProgramViewModel: выполняет переход
 * к оформлению заказа, сбрасывает событие и отправляет аналитику.
 */
internal class ProgramNavigationCollector(
    private val navigateToCheckout: (CheckoutInitialDataModel) -> Unit,
    private val viewModel: ProgramViewModel,
    private val context: Context,
) : FlowCollector<ProgramNavigationEvent?> {
    override suspend fun emit(value: ProgramNavigationEvent?) {
        when (value) {
            is ProgramNavigationEvent.NavigateToCheckout -> {
                navigateToCheckout(value.checkoutData)
                viewModel.clearNavigationEvent()
                viewModel.launchWithErrorHandling {
                    // firstOrNull reads a single value from the user flow, so the user is null if
                    // the flow completes without emitting.
                    val user = viewModel.userRepository.getUser().firstOrNull()
                    AppmetricaService.reportProgramConfigured(context, user)
                }
            }
            // A null event means nothing is pending.
            null -> Unit
        }
    }
}
