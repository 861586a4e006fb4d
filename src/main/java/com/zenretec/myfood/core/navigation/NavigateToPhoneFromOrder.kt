/*
 * Navigates the navigator passed as rootNavigator to PhoneScreen with true as its argument.
 */
package com.zenretec.myfood.core.navigation

suspend fun navigateToPhoneFromOrder(rootNavigator: CoreNavigator) {
    rootNavigator.navigate(Screens.PhoneScreen(true))
}
