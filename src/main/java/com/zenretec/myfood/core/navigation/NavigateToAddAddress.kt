/*
 * Opens the address form screen for an existing address, passing two fixed true flags alongside
 * it.
 */
package com.zenretec.myfood.core.navigation

import com.zenretec.myfood.core.domain.address.model.Address

suspend fun navigateToAddAddress(
    navigator: CoreNavigator,
    address: Address
) {
    navigator.navigate(
        Screens.AddAddressScreen(
            true,
            address,
            true
        )
    )
}
