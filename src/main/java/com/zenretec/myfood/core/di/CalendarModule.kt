/*
 * Wires the calendar feature into Koin: a Retrofit-built API and a mapper feed one shared
 * repository, which callers resolve through the CalendarRepository interface.
 */
package com.zenretec.myfood.core.di

import com.zenretec.myfood.core.data.calendar.api.CalendarApi
import com.zenretec.myfood.core.data.calendar.mapper.CalendarMapper
import com.zenretec.myfood.core.data.calendar.repository.CalendarRepositoryImpl
import com.zenretec.myfood.core.domain.calendar.repository.CalendarRepository
import org.koin.dsl.module
import retrofit2.Retrofit

val calendarModule = module {
    single<CalendarApi> { get<Retrofit>().create(CalendarApi::class.java) }
    // factory makes a new mapper per request, but the singleton repository keeps only the first.
    factory { CalendarMapper() }
    single<CalendarRepository> {
        CalendarRepositoryImpl(
            get<CalendarApi>(),
            get<CalendarMapper>()
        )
    }
}
