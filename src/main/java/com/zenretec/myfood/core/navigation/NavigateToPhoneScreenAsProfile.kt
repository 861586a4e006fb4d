/*
 * Opens PhoneScreen constructed with true; the other PhoneScreen arguments are passed elsewhere.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun CoreNavigator.navigateToPhoneScreenAsProfile() {
    navigate(Screens.PhoneScreen(true))
}
