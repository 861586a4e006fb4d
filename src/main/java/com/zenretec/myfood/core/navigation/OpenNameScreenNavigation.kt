/*
 * Pushes the NameScreen destination, which takes no arguments, through the navigator.
 */
package com.zenretec.myfood.core.navigation

internal class OpenNameScreenNavigation(
    private val navigator: CoreNavigator
) {
    suspend operator fun invoke() {
        navigator.navigate(Screens.NameScreen)
    }
}
