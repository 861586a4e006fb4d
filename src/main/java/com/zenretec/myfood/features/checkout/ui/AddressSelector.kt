package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.zenretec.myfood.core.data.address.source.SelectedDeliveryDataSource
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.features.address.ui.AddressesListBottomSheet
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

@Composable
fun AddressSelector(
    list: List<Address> = emptyList(),
    address: Address? = null,
    source: SelectedDeliveryDataSource = koinInject(),
    isVisible: Boolean,
    dismiss: () -> Unit,
    onAddressSelected: ((Address) -> Unit)? = null,
    onEditAddress: ((Address) -> Unit)? = null,
    onAddAddressClick: (() -> Unit)? = null,
) {
    // The save launched here is bound to this composition and is cancelled if AddressSelector
    // leaves it.
    val scope = rememberCoroutineScope()

    // Only the add-address click calls onAddAddressClick. onAddressSelected fires right after the save
    // is launched, so it may run before the id is stored.
    AddressesListBottomSheet(
        visible = isVisible,
        dismiss = dismiss,
        onAddAddressClick = { dismiss.invoke(); onAddAddressClick?.invoke() },
        addresses = list,
        address = address,
        // Persist the chosen address in the background, then close the sheet
        onSelectAddress = { scope.launch { source.saveSelectedAddressId(it.id) }; dismiss.invoke(); onAddressSelected?.invoke(it) },
        onEditAddress = { dismiss.invoke(); onEditAddress?.invoke(it) },
    )
}
