// Stand-in for the map SDK's geometry types.
package com.yandex.mapkit.geometry

data class Point(val latitude: Double, val longitude: Double)

data class BoundingBox(val southWest: Point, val northEast: Point) {
    fun contains(point: Point) = point.latitude in southWest.latitude..northEast.latitude &&
        point.longitude in southWest.longitude..northEast.longitude
}

class Geometry(val point: Point?)
