/*
 * Calls navigateUp on the navigator, with the same body as navigateUpFromPaymentMethods.
 */
package com.zenretec.myfood.core.navigation

suspend fun navigateUpFromPhone(navigator: CoreNavigator) {
    navigator.navigateUp()
}
