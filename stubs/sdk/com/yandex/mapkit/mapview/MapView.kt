// Stand-in for the map SDK's map view: a plain View that draws the known houses and placemarks around the camera and pans on drag.
package com.yandex.mapkit.mapview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapWindow
import com.yandex.mapkit.search.AddressBook
import kotlin.math.cos
import kotlin.math.pow

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val map = Map { postInvalidate() }
    val mapWindow = MapWindow(map)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12 * resources.displayMetrics.density }
    private var lastX = 0f
    private var lastY = 0f

    init {
        setBackgroundColor(Color.rgb(236, 234, 228))
    }

    /**
     * Empty, whereas MapKit's MapView starts and stops its rendering in onStart and onStop.
     */
    fun onStart() {
    }

    fun onStop() {
    }

    /** Degrees of longitude per pixel at the current zoom (Web Mercator, 256-dp tiles). */
    private fun lonPerPixel() = 360.0 / (256 * resources.displayMetrics.density * 2.0.pow(map.cameraPosition.zoom.toDouble()))

    private fun latPerPixel() = lonPerPixel() * cos(Math.toRadians(map.cameraPosition.target.latitude))

    private fun toScreen(point: Point): Pair<Float, Float> {
        val target = map.cameraPosition.target
        return (width / 2f + ((point.longitude - target.longitude) / lonPerPixel()).toFloat()) to
            (height / 2f - ((point.latitude - target.latitude) / latPerPixel()).toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = Color.DKGRAY
        AddressBook.entries.forEach { entry ->
            val (x, y) = toScreen(entry.point)
            if (x in 0f..width.toFloat() && y in 0f..height.toFloat()) {
                canvas.drawCircle(x, y, 4 * resources.displayMetrics.density, paint)
                canvas.drawText("${entry.street}, ${entry.house}", x + 6 * resources.displayMetrics.density, y, paint)
            }
        }
        map.mapObjects.placemarks.forEach { placemark ->
            val (x, y) = toScreen(placemark.geometry)
            val icon = placemark.iconProvider?.drawable()
            if (icon != null) {
                val w = icon.intrinsicWidth.coerceAtLeast(1)
                val h = icon.intrinsicHeight.coerceAtLeast(1)
                icon.setBounds((x - w / 2).toInt(), (y - h).toInt(), (x + w / 2).toInt(), y.toInt())
                icon.draw(canvas)
            } else {
                paint.color = Color.RED
                canvas.drawCircle(x, y, 8 * resources.displayMetrics.density, paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> parent?.requestDisallowInterceptTouchEvent(true)
            // Handles only one-finger panning; the real view's pinch zoom, rotation and tilt
            // gestures are not handled, so the zoom changes only through Map.move.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val position = map.cameraPosition
                val target = Point(
                    position.target.latitude + (event.y - lastY) * latPerPixel(),
                    position.target.longitude - (event.x - lastX) * lonPerPixel(),
                )
                map.moveByGesture(position.copy(target = target), event.actionMasked == MotionEvent.ACTION_UP)
            }
            MotionEvent.ACTION_CANCEL -> map.moveByGesture(map.cameraPosition, true)
        }
        lastX = event.x
        lastY = event.y
        return true
    }
}
