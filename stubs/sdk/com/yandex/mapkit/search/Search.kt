// Stand-in for the map SDK's search: reverse geocoding, URI resolve and suggest over the stub address data; answers on the main looper.
package com.yandex.mapkit.search

import android.os.Handler
import android.os.Looper
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Point
import com.yandex.runtime.Error

enum class SearchManagerType { ONLINE }

class SearchOptions

class SearchFactory private constructor() {
    fun createSearchManager(type: SearchManagerType) = SearchManager()

    companion object {
        private val instance = SearchFactory()

        fun getInstance() = instance
    }
}

class SearchManager internal constructor() {
    /** Names the house nearest to [point], or answers with no result when none is close. */
    fun submit(point: Point, zoom: Int, searchOptions: SearchOptions, searchListener: Session.SearchListener): Session {
        val found = AddressBook.nearest(point)
        return Session().apply {
            deliver { searchListener.onSearchResponse(Response(GeoObjectCollection(listOfNotNull(found?.let { GeoObjectCollection.Item(it.toGeoObject()) })))) }
        }
    }

    fun resolveURI(uri: String, searchOptions: SearchOptions, searchListener: Session.SearchListener): Session {
        val found = AddressBook.byUri(uri)
        return Session().apply {
            deliver {
                if (found == null) {
                    searchListener.onSearchError(Error("Unknown URI $uri"))
                } else {
                    searchListener.onSearchResponse(Response(GeoObjectCollection(listOf(GeoObjectCollection.Item(found.toGeoObject())))))
                }
            }
        }
    }

    fun createSuggestSession() = SuggestSession()
}

/** A request in flight; its answer is dropped once cancelled. */
class Session internal constructor() {
    interface SearchListener {
        fun onSearchResponse(response: Response)

        fun onSearchError(error: Error)
    }

    @Volatile
    private var cancelled = false

    internal fun deliver(answer: () -> Unit) {
        Handler(Looper.getMainLooper()).post { if (!cancelled) answer() }
    }

    fun cancel() {
        cancelled = true
    }
}

enum class SuggestType(val value: Int) { GEO(1) }

/** Every suggestion here is a house, so the type mask changes nothing. */
class SuggestOptions {
    private var types = 0

    fun setSuggestTypes(types: Int) = apply { this.types = types }
}

class SpannableString(val text: String)

class SuggestItem(val displayText: String?, val subtitle: SpannableString?, val uri: String?)

class SuggestResponse(val items: List<SuggestItem>)

class SuggestSession internal constructor() {
    interface SuggestListener {
        fun onResponse(items: SuggestResponse)

        fun onError(error: Error)
    }

    private var session: Session? = null

    /** Houses inside [window] whose city, street and number start with the words typed. */
    fun suggest(text: String, window: BoundingBox, suggestOptions: SuggestOptions, suggestListener: SuggestListener) {
        val items = AddressBook.matching(text)
            .filter { window.contains(it.point) }
            .take(MAX_ITEMS)
            .map { SuggestItem("${it.street}, ${it.house}", SpannableString(it.city), it.uri) }
        session?.cancel()
        session = Session().apply { deliver { suggestListener.onResponse(SuggestResponse(items)) } }
    }

    fun reset() {
        session?.cancel()
    }

    private companion object {
        const val MAX_ITEMS = 10
    }
}
