/*
 * Goes back one destination through navigateUp, the same as the other navigate-up helpers.
 */
package com.zenretec.myfood.core.navigation

suspend fun navigateUpFromOrderDetails(navigator: CoreNavigator) {
    navigator.navigateUp()
}
