/*
 * Navigates to the OfferScreen object, which takes no arguments.
 */
package com.zenretec.myfood.core.navigation

suspend fun navigateToOffer(navigator: CoreNavigator) {
    navigator.navigate(Screens.OfferScreen)
}
