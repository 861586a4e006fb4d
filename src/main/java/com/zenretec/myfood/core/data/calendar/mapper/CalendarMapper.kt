/*
 * Converts the calendar response into the domain model, copying the date strings unchanged into an
 * immutable list.
 */
package com.zenretec.myfood.core.data.calendar.mapper

import com.zenretec.myfood.core.data.calendar.model.AvailableDatesDto
import com.zenretec.myfood.core.domain.calendar.model.AvailableDates
import kotlinx.collections.immutable.toImmutableList

class CalendarMapper {

    fun toDomain(dto: AvailableDatesDto): AvailableDates {
        return AvailableDates(
            dates = dto.dates.toImmutableList()
        )
    }
}
