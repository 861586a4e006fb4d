// Stand-in for the map SDK's map: camera state, camera listeners and placemarks, no tiles.
package com.yandex.mapkit.map

import android.os.Handler
import android.os.Looper
import com.yandex.mapkit.Animation
import com.yandex.mapkit.geometry.Point
import com.yandex.runtime.image.ImageProvider
import java.util.concurrent.CopyOnWriteArrayList

class Map internal constructor(private val onChange: () -> Unit) {
    fun interface CameraCallback {
        fun onMoveFinished(completed: Boolean)
    }

    var cameraPosition = CameraPosition(Point(55.751244, 37.618423), 10f, 0f, 0f)
        private set
    private val cameraListeners = CopyOnWriteArrayList<CameraListener>()
    val mapObjects = MapObjectCollection(onChange)

    fun addCameraListener(listener: CameraListener) {
        cameraListeners += listener
    }

    fun removeCameraListener(listener: CameraListener) {
        cameraListeners -= listener
    }

    /** Jumps to [position]; listeners and [callback] hear of it on the main looper, as after an animation. */
    fun move(position: CameraPosition, animation: Animation?, callback: CameraCallback?) {
        // The animation is ignored and the camera jumps at once, whereas MapKit moves over the
        // animation's duration.
        cameraPosition = position
        onChange()
        Handler(Looper.getMainLooper()).post {
            notifyCamera(CameraUpdateReason.APPLICATION, true)
            // Always true, whereas MapKit passes false when the move is interrupted.
            callback?.onMoveFinished(true)
        }
    }

    internal fun moveByGesture(position: CameraPosition, finished: Boolean) {
        cameraPosition = position
        onChange()
        notifyCamera(CameraUpdateReason.GESTURES, finished)
    }

    private fun notifyCamera(reason: CameraUpdateReason, finished: Boolean) {
        val position = cameraPosition
        cameraListeners.forEach { it.onCameraPositionChanged(this, position, reason, finished) }
    }
}

class MapObjectCollection internal constructor(private val onChange: () -> Unit) {
    val placemarks = CopyOnWriteArrayList<PlacemarkMapObject>()

    fun addPlacemark(point: Point) = PlacemarkMapObject(point, onChange).also { placemarks += it }
}

class PlacemarkMapObject internal constructor(geometry: Point, private val onChange: () -> Unit) {
    var geometry: Point = geometry
        set(value) {
            field = value
            onChange()
        }
    var iconProvider: ImageProvider? = null
        private set

    fun setIcon(image: ImageProvider) {
        iconProvider = image
        onChange()
    }
}

class MapWindow internal constructor(val map: Map)
