/*
 * Opens the checkout screen, passing the caller's initial checkout data model as its navigation
 * argument.
 */
package com.zenretec.myfood.core.navigation

import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel

internal suspend fun navigateToCheckout(
    navigator: CoreNavigator,
    checkoutData: CheckoutInitialDataModel
) {
    navigator.navigate(Screens.CheckoutScreen(checkoutData))
}
