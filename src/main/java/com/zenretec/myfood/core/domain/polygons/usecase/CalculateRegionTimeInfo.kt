package com.zenretec.myfood.core.domain.polygons.usecase

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.polygons.mapper.getFirstPolygonRegionTime
import com.zenretec.myfood.core.domain.polygons.mapper.getIntervalsList
import com.zenretec.myfood.core.domain.polygons.repository.PolygonsRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import java.time.LocalDate

/**
 * UseCase для расчета информации времени доставки региона.
 *
 * Выполняет цепочку зависимых операций:
 * 1. Получает ID выбранного региона, если он не передан
 * 2. Ищет данные о полигонах и времени доставки для заданных координат
 * 3. Рассчитывает интервалы времени доставки
 *
 * @param polygonsRepository репозиторий данных полигонов
 * @param regionRepository репозиторий регионов
 */
class CalculateRegionTimeInfo(
    private val polygonsRepository: PolygonsRepository,
    private val regionRepository: RegionRepository,
) {
    /**
     * Вычисляет интервалы времени доставки для адреса.
     *
     * Пошаговый процесс:
     * 1. Использует переданный регион или выбранный пользователем
     * 2. Ищет доступные полигоны и данные о времени для координат
     * 3. Рассчитывает интервалы доставки
     *
     * @param lat широта точки доставки в градусах
     * @param lon долгота точки доставки в градусах
     * @param programId идентификатор программы доставки
     * @param priceId идентификатор ценового предложения
     * @param deliveryDate дата доставки в формате строки
     * @param isFromCheckout флаг, указывающий на расчет времени из процесса оформления заказа
     * @param regionId идентификатор региона (если не передан - берется выбранный пользователем)
     * @param programDuration длительность программы
     * @return результат с интервалами времени доставки или ошибкой
     */
    suspend fun invokeWithAddress(
        lat: Double,
        lon: Double,
        programId: Int,
        priceId: Int,
        deliveryDate: String,
        isFromCheckout: Boolean,
        regionId: Int?,
        programDuration: Int?,
    ): Result<RegionTimeInfoResult, DataError> {
        // An explicit regionId wins over the stored selection. If neither exists, no search runs
        // and NoRegionSelected is returned.
        val finalRegionId = regionId ?: regionRepository.getSelectedRegion()?.regionId
            ?: return Result.Error(DataError.NoRegionSelected)

        // Coordinates are passed as lon, lat to match the repository signature. programId is sent
        // as packageId. Naming the optional arguments keeps them from sliding into clientId.
        return when (val polygonsResult =
            polygonsRepository.searchPolygons(BuildConfig.DEPARTMENT_ID, finalRegionId, lon, lat, priceId = priceId, packageId = programId)) {
            is Result.Success -> {
                val polygons = polygonsResult.data

                // Если программа длиннее минимальной длины, доступны общие типы оплаты полигона
                val paymentTypes = polygons.firstOrNull()?.polygons?.firstOrNull()?.let { firstPolygon ->
                    val minLength = firstPolygon.paymentMinLength?.minLength
                    // Only the first polygon of the first group decides the payment types. The
                    // comparison is strict: with minLength 5, a duration of 5 still gets the
                    // min-length types and 6 gets the general ones. A null duration or minLength
                    // also falls back to the min-length types. With no polygon at all, the result
                    // is an empty list.
                    if (programDuration != null && minLength != null && programDuration > minLength) {
                        firstPolygon.payment?.types
                    } else {
                        firstPolygon.paymentMinLength?.types
                    }
                }.orEmpty()

                val expressOnOff = polygons.firstOrNull()?.polygons?.firstOrNull()?.deliveries?.expressInfo?.isActive

                // Failures from the search and from the time lookup are passed on unchanged, so
                // the caller sees the original DataError.
                when (val firstRegionResult = getFirstPolygonRegionTime(polygons)) {
                    is Result.Success -> {
                        val regionTime = firstRegionResult.data
                        // LocalDate.parse expects ISO form yyyy-MM-dd. A malformed string throws
                        // DateTimeParseException instead of returning Result.Error.
                        val deliverySelectedDate = LocalDate.parse(deliveryDate)

                        // isFromCheckout is forwarded as needParse and controls how
                        // getIntervalsList reads the region time.
                        val (intervals, preselected) = getIntervalsList(
                            regionTime = regionTime,
                            selectedDate = deliverySelectedDate,
                            needParse = isFromCheckout
                        )

                        val expressIntervals = emptyList<String>()

                        // deliveryPrice comes from the region time, not from the polygon, and may
                        // be null.
                        Result.Success(
                            RegionTimeInfoResult(
                                intervals = intervals,
                                expressIntervals = expressIntervals,
                                preselected = preselected,
                                paymentTypes = paymentTypes,
                                deliveryPrice = regionTime.deliveryPrice
                            )
                        )
                    }

                    is Result.Error -> Result.Error(firstRegionResult.error)
                }
            }

            is Result.Error -> Result.Error(polygonsResult.error)
        }
    }


//    TODO: сделать общие логику
    /**
     * Вычисляет интервалы времени доставки для адреса.
     *
     * Пошаговый процесс:
     * 1. Использует переданный регион или выбранный пользователем
     * 2. Ищет доступные полигоны и данные о времени для координат
     * 3. Рассчитывает интервалы доставки
     *
     * @param lat широта точки доставки в градусах
     * @param lon долгота точки доставки в градусах
     * @param programId идентификатор программы доставки
     * @param priceId идентификатор ценового предложения
     * @param deliveryDate дата доставки в формате строки
     * @param isFromCheckout флаг, указывающий на расчет времени из процесса оформления заказа
     * @param regionId идентификатор региона (опционально, если не передан - берется выбранный пользователем)
     * @param programDuration длительность программы
     * @return результат с интервалами времени доставки или ошибкой
     */
    suspend fun invokeWithOrderAddressDomain(
        lat: Double,
        lon: Double,
        programId: Int,
        priceId: Int,
        deliveryDate: String,
        isFromCheckout: Boolean,
        regionId: Int? = null,
        programDuration: Int?,
    ): Result<RegionTimeInfoResult, DataError> {
        // Region resolution is the same as in invokeWithAddress. Here regionId defaults to null,
        // so callers may omit it and rely on the selected region.
        val finalRegionId = regionId ?: regionRepository.getSelectedRegion()?.regionId
            ?: return Result.Error(DataError.NoRegionSelected)

        // Argument order and naming follow invokeWithAddress: lon before lat, and programId sent
        // as packageId.
        return when (val polygonsResult =
            polygonsRepository.searchPolygons(BuildConfig.DEPARTMENT_ID, finalRegionId, lon, lat, priceId = priceId, packageId = programId)) {
            is Result.Success -> {
                val polygons = polygonsResult.data

                // Если программа длиннее минимальной длины, доступны общие типы оплаты полигона
                val paymentTypes = polygons.firstOrNull()?.polygons?.firstOrNull()?.let { firstPolygon ->
                    val minLength = firstPolygon.paymentMinLength?.minLength
                    // Same strict rule as above: the general types apply only when the duration
                    // exceeds minLength. Otherwise, or when either value is null, the min-length
                    // types are used.
                    if (programDuration != null && minLength != null && programDuration > minLength) {
                        firstPolygon.payment?.types
                    } else {
                        firstPolygon.paymentMinLength?.types
                    }
                }.orEmpty()

                val expressOnOff = polygons.firstOrNull()?.polygons?.firstOrNull()?.deliveries?.expressInfo?.isActive

                when (val firstRegionResult = getFirstPolygonRegionTime(polygons)) {
                    is Result.Success -> {
                        val regionTime = firstRegionResult.data
                        // The same ISO date format is required here. A bad string throws rather
                        // than producing an error result.
                        val deliverySelectedDate = LocalDate.parse(deliveryDate)

                        val (intervals, preselected) = getIntervalsList(
                            regionTime = regionTime,
                            selectedDate = deliverySelectedDate,
                            needParse = isFromCheckout
                        )

                        val expressIntervals = emptyList<String>()

                        Result.Success(
                            RegionTimeInfoResult(
                                intervals = intervals,
                                expressIntervals = expressIntervals,
                                preselected = preselected,
                                paymentTypes = paymentTypes,
                                deliveryPrice = regionTime.deliveryPrice,
                            )
                        )
                    }

                    is Result.Error -> Result.Error(firstRegionResult.error)
                }
            }

            is Result.Error -> Result.Error(polygonsResult.error)
        }
    }
}
