/*
 * Forwards the owner's start and stop events to MapKit and to the map view held in the shared
 * state at that moment, so a view stored after registration still receives later events.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.mapview.MapView

class AddAddressMapLifecycleObserver(
    private val mapViewState: MutableState<MapView?>
) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        MapKitFactory.getInstance().onStart()
        val mapView = mapViewState.value
        if (mapView != null) {
            mapView.onStart()
        }
    }

    /**
     * Stop runs in the reverse order of start: the view stops before MapKit does.
     */
    override fun onStop(owner: LifecycleOwner) {
        val mapView = mapViewState.value
        if (mapView != null) {
            mapView.onStop()
        }
        MapKitFactory.getInstance().onStop()
    }
}
