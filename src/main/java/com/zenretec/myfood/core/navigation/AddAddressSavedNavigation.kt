/*
 * Pops the current screen and returns true under the "address_saved" result key so the previous
 * screen can see a save happened.
 */
package com.zenretec.myfood.core.navigation

internal class AddAddressSavedNavigation(
    private val navigator: CoreNavigator
) {
    suspend operator fun invoke() {
        navigator.navigateBackWithResult(
            key = "address_saved",
            result = true
        )
    }
}
