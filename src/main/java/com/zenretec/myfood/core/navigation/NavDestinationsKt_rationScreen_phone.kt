/*
 * Pushes the phone screen onto the root navigator, passing true as its flag.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun navigateToPhone(
    rootNavigator: CoreNavigator) {
    rootNavigator
        .navigate(Screens.PhoneScreen(true))
}
