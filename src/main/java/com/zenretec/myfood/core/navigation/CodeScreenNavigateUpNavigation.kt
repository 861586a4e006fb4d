/*
 * Moves one step up the back stack through the injected navigator.
 */
package com.zenretec.myfood.core.navigation

internal class CodeScreenNavigateUpNavigation(
    private val navigator: CoreNavigator
) {
    suspend operator fun invoke() {
        navigator.navigateUp()
    }
}
