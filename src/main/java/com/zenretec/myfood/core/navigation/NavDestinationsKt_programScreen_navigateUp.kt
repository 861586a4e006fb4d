/*
 * Goes one step up from the program screen through the navigator's navigateUp call.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun navigateUpFromProgram(
    navigator: CoreNavigator
) {
    navigator.navigateUp()
}
