/*
 * Pushes the delete-profile result screen; profileName may be null and is passed unchanged.
 */
package com.zenretec.myfood.core.navigation

suspend fun navigateToDeleteProfileResult(navigator: CoreNavigator, profileName: String?) {
    navigator.navigate(
        Screens.DeleteProfileResultScreen(profileName)
    )
}
