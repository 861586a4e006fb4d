/*
 * Wraps a time string. hoursMinutesString takes its first five characters, so "01:02:05" gives
 * "01:02".
 */
package com.zenretec.myfood.core.domain.polygons.mapper

import java.io.Serializable

data class TimeDomain(val time: String) : Serializable {
    val hoursMinutesString: String
        get() = time.take(5) // Extract HH:mm
}
