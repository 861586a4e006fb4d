/*
 * Asks the injected navigator to go up one level from the current destination.
 */
package com.zenretec.myfood.core.navigation

internal class NavigateUpNavigation(
    private val navigator: CoreNavigator
) {
    suspend operator fun invoke() {
        navigator.navigateUp()
    }
}
