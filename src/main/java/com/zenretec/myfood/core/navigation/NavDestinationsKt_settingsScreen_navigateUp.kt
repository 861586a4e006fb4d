/*
 * Goes one step up from the settings screen through the navigator's navigateUp call.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun navigateUpFromSettings(
    navigator: CoreNavigator
) {
    navigator.navigateUp()
}
