/*
 * Navigates to AddAddressScreen built with only its default constructor arguments.
 */
package com.zenretec.myfood.core.navigation

suspend fun navigateToAddAddressFromOrderDetails(navigator: CoreNavigator) {
    navigator.navigate(Screens.AddAddressScreen())
}
