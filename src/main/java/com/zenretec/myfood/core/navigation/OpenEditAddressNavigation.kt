/*
 * Reuses AddAddressScreen for editing by passing the given address and asking for the details
 * sheet to be visible when the screen opens.
 */
package com.zenretec.myfood.core.navigation

import com.zenretec.myfood.core.domain.address.model.Address

internal class OpenEditAddressNavigation(
    private val navigator: CoreNavigator,
    private val address: Address
) {
    suspend operator fun invoke() {
        navigator.navigate(Screens.AddAddressScreen(isDetailsSheetVisible = true, address = address))
    }
}
