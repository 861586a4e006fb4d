// Stand-in for the map SDK's camera types.
package com.yandex.mapkit.map

import com.yandex.mapkit.geometry.Point

data class CameraPosition(val target: Point, val zoom: Float, val azimuth: Float, val tilt: Float)

enum class CameraUpdateReason { GESTURES, APPLICATION }

fun interface CameraListener {
    fun onCameraPositionChanged(
        map: Map,
        cameraPosition: CameraPosition,
        cameraUpdateReason: CameraUpdateReason,
        finished: Boolean,
    )
}
