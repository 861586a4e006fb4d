/*
 * Serializable response body that holds the available dates as plain strings.
 */
package com.zenretec.myfood.core.data.calendar.model

import kotlinx.serialization.Serializable

@Serializable
data class AvailableDatesDto(
    val dates: List<String>
)
