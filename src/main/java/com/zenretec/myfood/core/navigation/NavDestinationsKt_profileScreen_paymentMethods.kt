/*
 * Pushes the payment methods screen onto the given navigator, with no arguments.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun navigateToPaymentMethods(
    navigator: CoreNavigator
) {
    navigator.navigate(Screens.PaymentMethodsScreen)
}
