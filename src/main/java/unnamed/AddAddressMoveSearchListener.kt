/*
 * Handles a reverse search for the map's position. The first result's formatted address, once
 * normalised, becomes the search text, and its metadata goes with the button and street/house
 * accessors to getHouseAndStreetAndContinue. The camera is then animated to the result's point at
 * the stored zoom. Search errors are ignored.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.zenretec.myfood.features.address.util.AddressUtils
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.mapview.MapView
import com.yandex.mapkit.search.Response
import com.yandex.mapkit.search.Session
import com.yandex.mapkit.search.ToponymObjectMetadata
import com.yandex.runtime.Error

class AddAddressMoveSearchListener(
    private val zoom: Float,
    private val isButtonEnableState: () -> Boolean,
    private val setSearchAddressText: (String) -> Unit,
    private val setIsButtonEnableState: (Boolean) -> Unit,
    private val setStreetHouseState: (String) -> Unit,
    private val mapViewState: MutableState<MapView?>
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
        // This call is made even when no result or metadata came back, in which case it receives
        // null.
        getHouseAndStreetAndContinue(
            isButtonEnableState,
            setIsButtonEnableState,
            setStreetHouseState,
            metadata
        )
        // With no point in the result, the camera stays where it is.
        val point: Point? = geoObject?.geometry?.firstOrNull()?.point
        if (point == null) {
            return
        }
        val mapView = mapViewState.value
        val currentPos = mapView?.map?.cameraPosition?.target
        // Points within 1e-6 degrees on both axes count as the current target; for example,
        // 55.7500001 against 55.7500000 differs by 1e-7, so no animation starts.
        val isSame = currentPos != null && (
            Math.abs(currentPos.latitude - point.latitude) < 1.0e-6
            ) && (
            Math.abs(currentPos.longitude - point.longitude) < 1.0e-6
            )
        if (isSame) {
            return
        }
        animateToPoint(mapView, point, zoom)
    }

    override fun onSearchError(error: Error) {
    }
}
