package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.zenretec.myfood.R
import com.zenretec.myfood.features.address.ui.AddressSuggestionsBottomSheet
import com.zenretec.myfood.resources.components.MFoodClickableTextField

/**
 * Picking a suggestion writes the text and its uri together, so both states describe the same
 * choice; the uri may be null.
 */
class AddAddressFieldContent(
    private val visibleAddressTextState: MutableState<String>,
    private val addressTextState: MutableState<String>,
    private val addressUriState: MutableState<String?>
) : (ColumnScope, Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: ColumnScope,
        composer: Composer,
        changed: Int
    ) {
        // The field shows visibleAddressTextState, but the sheet starts from addressTextState, and
        // a selection updates only the latter.
        MFoodClickableTextField(
            visibleAddressTextState.value,
            stringResource(id = R.string.address_placeholder)
        ) { dismiss: () -> Unit ->
            AddressSuggestionsBottomSheet(
                onDismissRequest = dismiss,
                initialText = addressTextState.value,
                onAddressSelected = { text: String,
                    uri: String? ->
                    addressTextState.value = text
                    addressUriState.value = uri
                    Unit
                }
            )
        }
    }
}
