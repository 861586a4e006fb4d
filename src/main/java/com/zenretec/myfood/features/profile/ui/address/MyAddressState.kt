/*
 * Screen state holding the address list, which starts empty by default.
 */
package com.zenretec.myfood.features.profile.ui.address

import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.viewmodel.model.UIState

data class MyAddressState(
    val addresses: List<Address> = emptyList(),
) : UIState
