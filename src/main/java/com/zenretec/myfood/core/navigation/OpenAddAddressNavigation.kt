/*
 * Opens AddAddressScreen with no arguments, so it uses that destination's defaults.
 */
package com.zenretec.myfood.core.navigation

internal class OpenAddAddressNavigation(
    private val navigator: CoreNavigator
) {
    suspend operator fun invoke() {
        navigator.navigate(Screens.AddAddressScreen())
    }
}
