/*
 * Builds CheckoutScreen from the given model, with the same body as navigateToCheckoutFromOrder.
 */
package com.zenretec.myfood.core.navigation

import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel

suspend fun navigateToCheckoutFromOrderDetails(navigator: CoreNavigator,model: CheckoutInitialDataModel) {
    navigator.navigate(Screens.CheckoutScreen(model))
}
