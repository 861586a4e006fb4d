/*
 * Calls the navigator's navigateUp with no screen-specific handling.
 */
package com.zenretec.myfood.core.navigation

suspend fun navigateUpFromPaymentMethods(navigator: CoreNavigator) {
    navigator.navigateUp()
}
