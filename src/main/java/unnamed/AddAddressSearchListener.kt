package unnamed

import androidx.compose.runtime.MutableState
import com.zenretec.myfood.features.address.util.AddressUtils
import com.yandex.mapkit.search.Response
import com.yandex.mapkit.search.Session
import com.yandex.mapkit.search.ToponymObjectMetadata
import com.yandex.runtime.Error

class AddAddressSearchListener(
    private val addressTextState: MutableState<String>,
    private val isContinueEnabledState: MutableState<Boolean>,
    private val visibleAddressTextState: MutableState<String>,
    private val isSheetVisibleState: MutableState<Boolean>
) : Session.SearchListener {
    /**
     * Only the first result is used. A missing or blank address keeps the old text, but the
     * visible text and continue flag are still recomputed, possibly from null metadata.
     */
    override fun onSearchResponse(response: Response) {
        val item = response.collection.children.firstOrNull()
        val obj = item?.obj
        val metadata = obj?.metadataContainer?.getItem(
            ToponymObjectMetadata::class.java
        )
        val formatted = metadata?.address?.formattedAddress
        if (!formatted.isNullOrBlank()) {
            addressTextState.value = AddressUtils.normalizeTitle(formatted, null)
        }
        getHouseAndStreetAndContinue(
            isContinueEnabledState,
            visibleAddressTextState,
            metadata
        )
        // The sheet opens after every response, even an empty one.
        isSheetVisibleState.value = true
    }

    override fun onSearchError(error: Error) {
        if (isContinueEnabledState.value) {
            isContinueEnabledState.value = false
        }
    }
}
