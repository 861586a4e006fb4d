/*
 * Wraps the order id in OrderDetailsScreen and navigates there, passing any Int on unchecked.
 */
package com.zenretec.myfood.core.navigation

suspend fun navigateToOrderDetails(navigator: CoreNavigator, orderId: Int) {
    navigator.navigate(Screens.OrderDetailsScreen(orderId))
}
