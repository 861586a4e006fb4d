/*
 * Each function starts one async fetch on the interactor and suspends on await, returning its
 * result directly, so callers can fetch one item sequentially.
 */
package com.zenretec.myfood.features.program.domain

// The single fetches ProgramInteractor's async helpers run; each awaits the extension of the same
// name (the interactor's own helpers are private, so these resolve to the extensions).

internal suspend fun fetchIsUserLogged(interactor: ProgramInteractor) =
    interactor.asyncFetchIsUserLogged().await()

/**
 * Named arguments keep departmentId and regionId in place; both are Int, so a swap would still
 * compile.
 */
internal suspend fun fetchProgramModifiers(interactor: ProgramInteractor, departmentId: Int, regionId: Int) =
    interactor.asyncFetchProgramModifiers(departmentId = departmentId, regionId = regionId).await()

internal suspend fun fetchCarousel(interactor: ProgramInteractor, programId: Int) =
    interactor.asyncFetchCarousel(programId).await()

internal suspend fun fetchPolygons(interactor: ProgramInteractor, departmentId: Int, regionId: Int) =
    interactor.asyncFetchPolygons(departmentId = departmentId, regionId = regionId).await()

/**
 * Passed by position, so the order departmentId, regionId, startDate must match the extension's
 * parameters.
 */
internal suspend fun fetchAllPrograms(
    interactor: ProgramInteractor, departmentId: Int, regionId: Int, startDate: String,
) = interactor.asyncFetchAllPrograms(departmentId, regionId, startDate).await()

/**
 * longitude comes before latitude; both are Double, so swapping them would compile silently.
 */
internal suspend fun fetchCalendar(
    interactor: ProgramInteractor, longitude: Double, latitude: Double, priceId: Int, year: Int, month: Int,
) = interactor.asyncFetchCalendar(longitude, latitude, priceId, year, month).await()

/**
 * date and startDate are both String and passed by position, so their order must match the
 * extension's parameters.
 */
internal suspend fun fetchSelectedDayDishes(
    interactor: ProgramInteractor, departmentId: Int, date: String, startDate: String, programId: Int,
) = interactor.asyncFetchSelectedDayDishes(departmentId, date, startDate, programId).await()
