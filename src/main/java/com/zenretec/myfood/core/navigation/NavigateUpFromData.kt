/*
 * Goes back one destination; this matches the other navigate-up helpers exactly.
 */
package com.zenretec.myfood.core.navigation

suspend fun navigateUpFromData(navigator: CoreNavigator) {
    navigator.navigateUp()
}
