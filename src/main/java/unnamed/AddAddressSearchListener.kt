/*
 * Applies the first search result: its normalised formatted address becomes the search text, its
 * metadata goes with the state accessors to getHouseAndStreetAndContinue, and the sheet is then
 * shown. Unlike the move listener, it never moves the camera, and on error it only turns the
 * button off.
 */
package unnamed

import com.zenretec.myfood.features.address.util.AddressUtils
import com.yandex.mapkit.search.Response
import com.yandex.mapkit.search.Session
import com.yandex.mapkit.search.ToponymObjectMetadata
import com.yandex.runtime.Error

class AddAddressSearchListener(
    private val isButtonEnableState: () -> Boolean,
    private val setStreetHouseState: (String) -> Unit,
    private val setIsButtonEnableState: (Boolean) -> Unit,
    private val setSearchAddressText: (String) -> Unit,
    private val setSheetVisible: (Boolean) -> Unit
) : Session.SearchListener {
    override fun onSearchResponse(response: Response) {
        val item = response.collection.children.firstOrNull()
        val geoObject = item?.obj
        val metadata = geoObject?.metadataContainer?.getItem(
            ToponymObjectMetadata::class.java
        )
        val formatted = metadata?.address?.formattedAddress
        if (!formatted.isNullOrBlank()) {
            setSearchAddressText(AddressUtils.normalizeTitle(formatted, null))
        }
        getHouseAndStreetAndContinue(
            isButtonEnableState,
            setIsButtonEnableState,
            setStreetHouseState,
            metadata
        )
        // The sheet opens after every response, even one with no result or a blank address.
        setSheetVisible(true)
    }

    override fun onSearchError(error: Error) {
        // Reading the state first avoids writing false when the button is already disabled.
        if (isButtonEnableState()) {
            setIsButtonEnableState(false)
        }
    }
}
