/*
 * Shows a bottom sheet listing the user's addresses and lets one be picked locally, reporting the
 * pick only when the primary button is pressed. The pick lives in composable-local state seeded
 * from address. Tapping a row changes that pick, while the primary button passes it to
 * onSelectAddress and then dismisses. A keyed effect fills the pick in later if it started empty.
 */
package com.zenretec.myfood.features.address.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun AddressesListBottomSheet(
    visible: Boolean,
    dismiss: () -> Unit,
    onAddAddressClick: () -> Unit,
    addresses: List<Address>,
    address: Address?,
    onSelectAddress: (Address) -> Unit,
    onEditAddress: (Address) -> Unit,
) {
    // Not keyed on address, so the user's pick survives recomposition and a new address value
    // alone does not replace it.
    var selectedAddressInner by remember {
        mutableStateOf(address)
    }

    // The primary button always dismisses, and when nothing is selected it does so without calling
    // onSelectAddress.
    MFoodBottomSheet(
        title = stringResource(R.string.profile_addresses),
        visible = visible,
        primaryButtonText = stringResource(R.string.select),
        onPrimaryButtonClick = {
            if (selectedAddressInner != null) {
                onSelectAddress(selectedAddressInner!!)
            }
            dismiss()
        },
        onDismissRequest = dismiss,
        showCloseIcon = false,
        content = {
            LazyColumn(modifier = Modifier.padding(horizontal = 24.dp)) {
                items(addresses) { currentAddress ->
                    val selected = selectedAddressInner
                    // Rows are matched by id rather than equality, so a row stays highlighted when
                    // an Address with the same id but changed fields is passed in.
                    val isSelected = selected != null && selected.id == currentAddress.id

                    // Title is the label, or the name when the label is empty, and the subtitle
                    // then moves down a field. Label "Home" with name "12 Main St" shows "Home"
                    // over "12 Main St". An empty label shows "12 Main St" over the city.
                    AddressListSelectItem(
                        addressName = currentAddress.label.takeUnless { label -> label.isEmpty() }
                            ?: currentAddress.name,
                        onClick = { selectedAddressInner = currentAddress },
                        address = currentAddress.name.takeUnless { label -> currentAddress.label.isEmpty() }
                            ?: currentAddress.city,
                        onEditClick = { onEditAddress(currentAddress) },
                        selected = isSelected
                    )
                }

                // The add row is one trailing item after all addresses, so it is shown even when
                // the list is empty.
                item {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .padding(vertical = 12.dp)
                            .clickable { onAddAddressClick() }
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_plus_rounded),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 12.dp)
                                .size(24.dp)
                        )

                        Text(
                            text = stringResource(R.string.add_address),
                            style = MFoodTheme.typography.labelLg,
                            color = MFoodTheme.colors.contentPrimary
                        )
                    }
                }
            }
        }
    )

    // Preselect the given address only when nothing has been chosen yet
    LaunchedEffect(key1 = address){
        // Since remember already seeds from address, this only matters when address was null at
        // first composition and arrives later. A pick the user already made is never overwritten.
        if(selectedAddressInner == null){
            if (address != null) {
                selectedAddressInner = address
            }
        }
    }
}
