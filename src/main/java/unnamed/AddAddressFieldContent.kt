package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenretec.myfood.R
import com.zenretec.myfood.features.address.ui.AddressSuggestionsBottomSheet
import com.zenretec.myfood.resources.components.MFoodClickableTextField

/**
 * Picking a suggestion hands its uri to the screen, which resolves it to the address text; the
 * uri may be null.
 */
@Composable
fun addAddressSheetContent(
    streetHouseState: String,
    searchAddressText: String,
    onStreetHouseClick: (String?) -> Unit
) {
    // The field shows the street and house, but the sheet starts from the full address text.
    MFoodClickableTextField(
        streetHouseState,
        stringResource(id = R.string.address_placeholder)
    ) { dismiss: () -> Unit ->
        AddressSuggestionsBottomSheet(
            dismiss = dismiss,
            address = searchAddressText,
            onAddressChange = { _: String,
                uri: String? ->
                onStreetHouseClick(uri)
            }
        )
    }
}
