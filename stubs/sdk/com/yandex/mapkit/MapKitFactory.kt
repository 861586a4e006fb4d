// Stand-in for the map SDK's factory: no native library, no network.
package com.yandex.mapkit

import android.content.Context

object MapKitFactory {
    private var apiKey: String? = null
    private var locale: String? = null
    private val mapKit = MapKit()

    fun setApiKey(apiKey: String) {
        this.apiKey = apiKey
    }

    fun setLocale(locale: String?) {
        this.locale = locale
    }

    /**
     * Empty, whereas MapKit's factory loads the native library, which getInstance here never
     * needs.
     */
    fun initialize(context: Context) {
    }

    fun getInstance(): MapKit = mapKit
}

class MapKit internal constructor() {
    var isStarted = false
        private set

    fun onStart() {
        isStarted = true
    }

    fun onStop() {
        isStarted = false
    }
}
