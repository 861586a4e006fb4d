/*
 * Undoes the map setup of a composition effect when that effect is disposed: it removes the camera
 * listener from the map and the observer from the lifecycle. It also clears the listener state, so
 * a later effect never finds a stale listener.
 */
package unnamed

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.mapview.MapView

/**
 * Результат [androidx.compose.runtime.DisposableEffect]: снимает слушатель камеры и наблюдатель жизненного цикла.
 */
class AddAddressMapDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: AddAddressMapLifecycleObserver,
    private val cameraListenerState: MutableState<CameraListener?>,
    private val mapViewState: MutableState<MapView?>
) : DisposableEffectResult {

    /**
     * If the listener or the map view is already null, removal from the map is skipped, but the
     * state reset and the observer removal still run.
     */
    override fun dispose() {
        val listener = cameraListenerState.value
        if (listener != null) {
            val mapView = mapViewState.value
            mapView?.map?.removeCameraListener(listener)
        }
        cameraListenerState.value = null
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
