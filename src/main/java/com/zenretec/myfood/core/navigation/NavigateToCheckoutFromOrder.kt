/*
 * Sends the checkout initial data model to CheckoutScreen, the same call as the order-details
 * variant makes.
 */
package com.zenretec.myfood.core.navigation

import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel

suspend fun navigateToCheckoutFromOrder(navigator: CoreNavigator, model: CheckoutInitialDataModel) {
    navigator.navigate(Screens.CheckoutScreen(model))
}
