/*
 * Builds the data for the program screen and keeps it as a shared in-memory cache for the feature.
 * getInitialScreenData chains several repository-backed fetches (login state, polygons, modifiers,
 * carousel, then calendar, program list and one day's dishes), reduces them to a ProgramData and
 * stores it in _programDataCache. The cache getters, the lookup by meal count and label, and
 * updateRuntimeCachedProgramData all work on that one state, so getInitialScreenData has to
 * succeed before any of them is used. The other public methods wrap single fetches for later
 * screen actions.
 */
package com.zenretec.myfood.features.program.domain

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.calendar.model.AvailableDates
import com.zenretec.myfood.core.domain.calendar.repository.CalendarRepository
import com.zenretec.myfood.core.domain.getOrElse
import com.zenretec.myfood.core.domain.getOrNull
import com.zenretec.myfood.core.domain.polygons.model.PolygonGroupDomain
import com.zenretec.myfood.core.domain.polygons.repository.PolygonsRepository
import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import com.zenretec.myfood.core.domain.program.model.ProgramDomain
import com.zenretec.myfood.core.domain.program.model.ProgramModifiersDomain
import com.zenretec.myfood.core.domain.program.repository.ProgramRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.features.program.utils.ProgramUtils
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

private const val TAG = "ProgramInteractor"

/**
 * The four repositories are internal so the module-level fetch helpers, which are handed this
 * interactor, can reach them; regionRepository stays private and is read only inside this class.
 */
class ProgramInteractor(
    internal val authRepository: AuthRepository,
    internal val polygonsRepository: PolygonsRepository,
    internal val programRepository: ProgramRepository,
    internal val calendarRepository: CalendarRepository,
    private val regionRepository: RegionRepository,
) {

    /**
     * Compose state holder that is written only on a successful initial load or by
     * updateRuntimeCachedProgramData, and is null until then.
     */
    private val _programDataCache: MutableState<ProgramData?> = mutableStateOf(null)
    /**
     * Fixed per build and passed to every department-scoped fetch in this class.
     */
    val departmentId: Int = BuildConfig.DEPARTMENT_ID
    /**
     * Fallback coordinate pair, longitude first and latitude second, used whenever the selected
     * region yields none.
     */
    val longLatMoscowMock = Pair(37.618423, 55.751244)

    /**
     * Возвращает первоначальные данные, для инициализации Program.
     * Также сохраняет эти же данные в _programDataCache, для переиспользования внутри фичи.
     *
     * @param programId Необходим для получения информации о программе
     * @param regionId Необходим для получения списка полигонов и модификаторов
     */
    suspend fun getInitialScreenData(
        programId: Int,
        regionId: Int,
    ): Result<ProgramData, DataError> {
        // Any exception thrown below, including from first() or [0] on an empty list, is caught at
        // the end and returned as DataError.Unknown. Only cancellation is rethrown.
        return try {
            // Requests that need nothing from each other are started first; the calendar, program
            // list and dishes requests below depend on their results and are issued afterwards.
            val asyncIsUserLogged = asyncFetchIsUserLogged()
            val asyncPolygons = asyncFetchPolygons(regionId = regionId, departmentId = departmentId)
            val asyncModificators = asyncFetchProgramModifiers(
                regionId = regionId,
                departmentId = departmentId
            )
            val asyncCarousel = asyncFetchCarousel(programId = programId)

            val isUserLogged = asyncIsUserLogged.await()
            val modificatorsResult = asyncModificators.await()
            val carouselResult = asyncCarousel.await()
            val polygonsResult = asyncPolygons.await()
            // A failed modifiers or polygons result ends the load with Unknown and leaves the
            // cache untouched, while the login flag has no failure path of its own here.
            val modificators = modificatorsResult.getOrNull()
                ?: return Result.Error(DataError.Unknown)
            val polygons = polygonsResult.getOrNull()
                ?: return Result.Error(DataError.Unknown)

            // Only the first polygon of the first group is read; an empty list throws
            // NoSuchElementException, which the outer catch turns into Unknown.
            val polygonWithNecessaryInformation = polygons.first().polygons.first()
            val modificatorsByProgramId = modificators.filter { it.programId == programId }
            val startDate = polygonWithNecessaryInformation.deliveries.startDate
            // A date-time string is tried first and cut to its date part; a plain date fails that
            // parse and is retried with ISO_DATE. Only text that fits neither returns Unknown, and
            // a null or blank value falls back to today.
            val startDateFormatted: String = if (!startDate.isNullOrBlank()) {
                try {
                    LocalDate.parse(startDate, DateTimeFormatter.ISO_DATE_TIME).toString()
                } catch (e: Exception) {
                    try {
                        LocalDate.parse(startDate, DateTimeFormatter.ISO_DATE).toString()
                    } catch (e2: Exception) {
                        Log.e(TAG, "Failed to parse startDate: $startDate", e2)
                        return Result.Error(DataError.Unknown)
                    }
                }
            } else {
                LocalDate.now().toString()
            }

            // Takes the price of the first modifier whose programId matches; if none match,
            // indexing throws and the load ends as Unknown.
            val priceId = modificatorsByProgramId[0].priceId

            // Each coordinate falls back to the pair separately, so a missing region uses both
            // fallback values.
            val region = regionRepository.getSelectedRegion()
            val longitude = region?.longitude ?: longLatMoscowMock.first
            val latitude = region?.latitude ?: longLatMoscowMock.second

            // Awaited at once because priceId and the coordinates come from the steps above, and
            // the calendar's first date feeds the next two requests.
            val calendar = asyncFetchCalendar(
                priceId = priceId,
                longitude = longitude,
                latitude = latitude
            ).await().getOrNull()
                ?: return Result.Error(DataError.Unknown)
            // The earliest available calendar date becomes the start date for the program list and
            // the date of the day menu; an empty list throws.
            val firstAvailableDate = calendar.dates.first()

            val allPrograms = asyncFetchAllPrograms(
                departmentId = departmentId,
                regionId = regionId,
                startDate = firstAvailableDate
            ).await().getOrNull()
                ?: return Result.Error(DataError.Unknown)

            // Throws if the requested programId is missing from the returned list, and the variant
            // that follows must be non-empty too.
            val activeProgram = allPrograms.first { it.id == programId }
            val activeProgramVariant = activeProgram.variants.first()
            val bonusCount: Int = ProgramUtils.calcBonusCount(activeProgramVariant.price)
            // The order cut-off arrives in seconds and is shown as hours and minutes.
            val deliveryPeriod = secondsToUiStringFormat(polygonWithNecessaryInformation.timeRestrictions.createOrderBefore)

            // The first available date is passed both as the day to show and as the filter start
            // date.
            val selectedDay = asyncFetchSelectedDayDishes(
                departmentId = departmentId,
                date = firstAvailableDate,
                startDate = firstAvailableDate,
                programId = programId
            ).await().getOrNull()
                ?: return Result.Error(DataError.Unknown)

            // Carousel failure is tolerated: unlike the other results it becomes an empty list
            // instead of aborting the load.
            val carousel = carouselResult.getOrElse(emptyList())
            ProgramData(
                isUserLogged = isUserLogged,
                programModifiers = modificators,
                polygons = polygons,
                allPrograms = allPrograms,
                currentProgramById = activeProgram,
                calendarForPriceId = calendar,
                selectedDayDishes = selectedDay,
                carousel = carousel,

                startDate = startDateFormatted,
                untilTime = deliveryPeriod,
                bonusCount = bonusCount,
            ).also {
                // The cache is filled only after every step has succeeded, so a failed load never
                // replaces an earlier cached value.
                _programDataCache.value = it
            }.let {
                Result.Success(it)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load initial screen data", e)
            Result.Error(DataError.Unknown)
        }
    }

    /**
     * Passes the fetch result through unchanged, including any specific DataError, and does not
     * touch the cache.
     */
    suspend fun getSelectedDayDishes(
        day: String,
        filterDate: String,
        programId: Int,
    ): Result<ProgramActualMenuDomain, DataError> {
        return asyncFetchSelectedDayDishes(
            departmentId = departmentId,
            date = day,
            startDate = filterDate,
            programId = programId
        ).await()
    }

    /**
     * Ищет в кеше программу с заданным количеством приёмов пищи и меткой.
     *
     * Возвращает, в случае успеха, ProgramDomain. В противном случае, возвращает
     * Result.Error(DataError.Unknown).
     *
     * @return Result<ProgramDomain, DataError>
     * */
    fun getProgramByMealsFromCache(count: Int, label: String): Result<ProgramDomain, DataError> {
        // Returns the first cached program matching both meal count and label; an empty cache and
        // a missing match both give Unknown.
        return _programDataCache.value?.allPrograms?.find {
            it.menu.mealsCount == count && it.label == label
        }?.let {
            Result.Success(it)
        } ?: Result.Error(DataError.Unknown)
    }

    /**
     * Возвращает кешированные данные на время работы фичи Program.
     * Данные кешируются после вызова функции getInitialScreenData.
     *
     * Кидает IllegalStateException в случае, если _programDataCache  null.
     *
     */
    fun getRuntimeCachedProgramData(): ProgramData {
        return _programDataCache.value ?: throw IllegalStateException("_programDataCache is null")
    }

    /**
     * The explicit JvmName stops this getter's JVM name from clashing with
     * getRuntimeCachedProgramData above; like that method, it throws while the cache is empty.
     */
    @get:JvmName("runtimeCachedProgramData")
    val runtimeCachedProgramData: ProgramData get() = getRuntimeCachedProgramData()

    /**
     * Replaces the whole cached object, so later cache reads and the meal lookup see only the new
     * value.
     */
    fun updateRuntimeCachedProgramData(updated: ProgramData) {
        _programDataCache.value = updated
    }

    /**
     * Any error from the fetch is collapsed into DataError.Unknown by unwrapping and rewrapping
     * the value.
     */
    suspend fun getCalendarForPriceId(
        longitude: Double = longLatMoscowMock.first,
        latitude: Double = longLatMoscowMock.second,
        priceId: Int,
    ): Result<AvailableDates, DataError> {
        return asyncFetchCalendar(
            priceId = priceId,
            longitude = longitude,
            latitude = latitude
        )
            .await()
            .getOrNull()
            ?.let {
                Result.Success(it)
            } ?: Result.Error(DataError.Unknown)
    }

    /**
     * With only priceId given, Kotlin overload resolution picks this version, since it needs no
     * defaults; it resolves coordinates like the initial load does.
     */
    suspend fun getCalendarForPriceId(
        priceId: Int,
    ): Result<AvailableDates, DataError> {
        val region = regionRepository.getSelectedRegion()
        val longitude = region?.longitude ?: longLatMoscowMock.first
        val latitude = region?.latitude ?: longLatMoscowMock.second
        // Passing all three arguments positionally selects the overload above, so this call does
        // not recurse.
        return getCalendarForPriceId(longitude, latitude, priceId)
    }

    /**
     * Each asyncFetch helper wraps one module-level fetch in async inside coroutineScope and hands
     * the Deferred to the caller, who awaits it; all of them pass this interactor in, and every
     * helper except the carousel one runs its block on Dispatchers.IO.
     */
    private suspend fun asyncFetchIsUserLogged(): Deferred<Boolean> =
        coroutineScope {
            async(Dispatchers.IO) {
                fetchIsUserLogged(interactor = this@ProgramInteractor)
            }
        }

    private suspend fun asyncFetchProgramModifiers(
        regionId: Int,
        departmentId: Int,
    ): Deferred<Result<List<ProgramModifiersDomain>, DataError>> =
        coroutineScope {
            async(Dispatchers.IO) {
                fetchProgramModifiers(
                    interactor = this@ProgramInteractor,
                    departmentId = departmentId,
                    regionId = regionId
                )
            }
        }

    private suspend fun asyncFetchCarousel(
        programId: Int,
    ): Deferred<Result<List<String>, DataError>> =
        coroutineScope {
            async {
                fetchCarousel(interactor = this@ProgramInteractor, programId = programId)
            }
        }

    private suspend fun asyncFetchPolygons(
        regionId: Int,
        departmentId: Int,
    ): Deferred<Result<List<PolygonGroupDomain>, DataError>> =
        coroutineScope {
            async(Dispatchers.IO) {
                fetchPolygons(
                    interactor = this@ProgramInteractor,
                    departmentId = departmentId,
                    regionId = regionId
                )
            }
        }

    private suspend fun asyncFetchAllPrograms(
        departmentId: Int,
        regionId: Int,
        startDate: String,
    ): Deferred<Result<List<ProgramDomain>, DataError>> =
        coroutineScope {
            async(Dispatchers.IO) {
                fetchAllPrograms(
                    interactor = this@ProgramInteractor,
                    departmentId = departmentId,
                    regionId = regionId,
                    startDate = startDate
                )
            }
        }

    /**
     * Year and month default to the current date's values, and getInitialScreenData relies on
     * those defaults.
     */
    private suspend fun asyncFetchCalendar(
        longitude: Double,
        latitude: Double,
        priceId: Int,
        year: Int = LocalDate.now().year,
        month: Int = LocalDate.now().monthValue,
    ): Deferred<Result<AvailableDates, DataError>> =
        coroutineScope {
            async(Dispatchers.IO) {
                fetchCalendar(
                    interactor = this@ProgramInteractor,
                    longitude = longitude,
                    latitude = latitude,
                    priceId = priceId,
                    year = year,
                    month = month
                )
            }
        }

    private suspend fun asyncFetchSelectedDayDishes(
        departmentId: Int,
        date: String,
        startDate: String,
        programId: Int,
    ): Deferred<Result<ProgramActualMenuDomain, DataError>> =
        coroutineScope {
            async(Dispatchers.IO) {
                fetchSelectedDayDishes(
                    interactor = this@ProgramInteractor,
                    departmentId = departmentId,
                    date = date,
                    startDate = startDate,
                    programId = programId
                )
            }
        }

    private fun stringDateDomainToUi(inputDateString: String): String {
        if (inputDateString.isEmpty()) return ""
        val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val date = LocalDate.parse(inputDateString, inputFormatter)
        val outputFormatter = DateTimeFormatter.ofPattern("E, dd MMM", Locale("ru"))
        val formatted = date.format(outputFormatter)
        return formatted.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale("ru")) else it.toString()
        }
    }

    /**
     * Whole hours and the remaining minutes, with seconds dropped: 37800 gives 10 and 630 % 60 =
     * 30, so "10:30". Hours do not wrap, so 90061 gives "25:01".
     */
    private fun secondsToUiStringFormat(finalSeconds: Int): String {
        val hours = finalSeconds / 3600           // количество часов
        val minutes = (finalSeconds / 60) % 60    // количество минут
        return String.format("%02d:%02d", hours, minutes)
    }
}
