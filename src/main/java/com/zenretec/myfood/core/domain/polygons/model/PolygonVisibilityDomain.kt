/*
 * Closed set of visibility cases: four fixed singleton cases, plus Unknown, which keeps a raw
 * string.
 */
package com.zenretec.myfood.core.domain.polygons.model

sealed class PolygonVisibilityDomain {
    data object Client : PolygonVisibilityDomain()

    data object Employee : PolygonVisibilityDomain()

    data object All : PolygonVisibilityDomain()

    data object Shadow : PolygonVisibilityDomain()

    /**
     * As a data class, two Unknown values are equal when their strings match.
     */
    data class Unknown(
        val value: String
    ) : PolygonVisibilityDomain()
}
