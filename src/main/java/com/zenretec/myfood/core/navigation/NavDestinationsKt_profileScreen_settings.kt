/*
 * Pushes the settings screen onto the given navigator, with no arguments.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun navigateToSettings(
    navigator: CoreNavigator
) {
    navigator.navigate(Screens.SettingsScreen)
}
