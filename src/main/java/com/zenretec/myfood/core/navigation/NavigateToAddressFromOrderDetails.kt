/*
 * Opens AddAddressScreen with true and the given address, unlike the default-argument variant.
 */
package com.zenretec.myfood.core.navigation

import com.zenretec.myfood.core.domain.address.model.Address

suspend fun navigateToAddressFromOrderDetails(navigator: CoreNavigator,address: Address) {
    navigator.navigate(Screens.AddAddressScreen(true, address))
}
