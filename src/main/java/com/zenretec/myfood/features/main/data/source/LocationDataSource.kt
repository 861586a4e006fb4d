/*
 * Resolves the device's current latitude and longitude as a Result holding either LocationData or
 * a LocationError. getCurrentLocation first checks the fine-location permission and that the GPS
 * or network provider is enabled. It then prefers the fused client's cached last location if that
 * fix is at most two minutes old, and otherwise requests a fresh high-accuracy fix limited to five
 * seconds. The two private suspend helpers turn Play services Tasks into coroutine results, and
 * they suppress the MissingPermission lint because getCurrentLocation checks the permission before
 * calling them.
 */
package com.zenretec.myfood.features.main.data.source

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.zenretec.myfood.core.domain.Error
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.features.main.data.model.LocationData
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class LocationDataSource(
    private val context: Context,
) {

    /**
     * One fused client per instance, shared by both the cached-location and fresh-location
     * helpers.
     */
    private val client: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)


    suspend fun getCurrentLocation(): Result<LocationData, LocationError> {
        Log.d(TAG, "getCurrentLocation() start")

        if (!hasLocationPermission()) {
            Log.d(TAG, "Permission missing")
            return Result.Error(LocationError.PermissionDenied)
        }

        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        if (!isLocationEnabled(locationManager)) {
            Log.d(TAG, "Location services disabled")
            return Result.Error(LocationError.LocationUnavailable)
        }

        // Any exception from the cached lookup, including one passed on through its failure
        // listener, is logged and falls through to a fresh request instead of failing the call.
        try {
            val last = tryGetLastLocation()
            if (last != null && isRecent(last)) {
                Log.d(TAG, "Using lastLocation: ${last.latitude}, ${last.longitude}")
                return Result.Success(
                    LocationData(latitude = last.latitude, longitude = last.longitude)
                )
            } else Log.d(TAG, "No recent lastLocation (null or old)")
        } catch (e: Exception) {
            Log.w(TAG, "lastLocation failed: ${e.message}")
        }

        // withTimeoutOrNull returns null after 5000 ms, so a timeout ends in LocationUnavailable
        // just like a null fix does.
        val fresh = tryFetchCurrentLocation(timeoutMs = 5000L)
        if (fresh != null) {
            Log.d(TAG, "Fetched location: ${fresh.latitude}, ${fresh.longitude}")
            return Result.Success(fresh)
        }

        Log.d(TAG, "Failed to obtain current location → LocationUnavailable")
        return Result.Error(LocationError.LocationUnavailable)
    }


    @SuppressLint("MissingPermission")
    private suspend fun tryGetLastLocation(): Location? =
        suspendCancellableCoroutine { cont ->
            val task = client.lastLocation
            // The cached location can be null when the client holds no fix, and that null reaches
            // the caller, which then asks for a fresh fix.
            task.addOnSuccessListener { location -> cont.resume(location)}
                .addOnFailureListener { e -> cont.resumeWithException(e) }
            cont.invokeOnCancellation {  }
        }

    @SuppressLint("MissingPermission")
    private suspend fun tryFetchCurrentLocation(timeoutMs: Long): LocationData? {
        val cts = CancellationTokenSource()
        // On timeout the inner coroutine is cancelled, which runs the invokeOnCancellation handler
        // below so the token source cancels the pending request.
        return withTimeoutOrNull(timeoutMs) {
            suspendCancellableCoroutine { cont ->
                val task = client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cts.token)
                task.addOnSuccessListener { loc ->
                    if (loc != null) cont.resume(LocationData(latitude = loc.latitude, longitude = loc.longitude))
                    else cont.resume(null)
                }.addOnFailureListener { e -> cont.resumeWithException(e) }

                // Stop the pending location request when the coroutine is cancelled or times out
                cont.invokeOnCancellation {
                    try {
                        cts.cancel()
                    } catch (e: Throwable) {
                        Log.w(TAG, "Failed to cancel CTS: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * Age is the current time minus the fix time. A fix 90 s old gives 90000, which lies in
     * 0..120000, so it counts as recent. A negative age, from a fix stamped in the future, does
     * not.
     */
    private fun isRecent(location: Location, maxAgeMs: Long = 2 * 60_000L): Boolean {
        val age = System.currentTimeMillis() - location.time
        return age in 0..maxAgeMs
    }

    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * One enabled provider is enough; with both off no fix is attempted.
     */
    private fun isLocationEnabled(locationManager: LocationManager): Boolean =
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    /**
     * getCurrentLocation returns PermissionDenied when fine-location permission is missing, and
     * LocationUnavailable when the providers are disabled or no fix arrives.
     */
    sealed interface LocationError : Error {
        data object Unknown : LocationError
        data object LocationUnavailable : LocationError
        data object PermissionDenied : LocationError
    }

    private val TAG = "LocationDataSource"


}
