/*
 * Builds the initial checkout data for repeating a past order. It reads the selected region, loads
 * the program's initial screen data, then the order's deliveries, then the current menu, and
 * merges them into a CheckoutInitialDataModel holding the chosen price variant, delivery calendar,
 * dish-count options and cashback. A deliveries failure returns that error unchanged, a menu
 * failure only leaves the dish list empty, and an initial-data failure becomes DataError.Unknown.
 * The calls run one after another inside a single coroutineScope.
 */
package com.zenretec.myfood.core.domain.order.usecase

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.order.repository.OrderRepository
import com.zenretec.myfood.core.domain.program.repository.ProgramRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.ui.model.MFDishUiModel
import com.zenretec.myfood.features.program.domain.ProgramInteractor
import com.zenretec.myfood.features.program.model.CheckoutDish
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import com.zenretec.myfood.features.program.model.DeliveryDayUiModel
import com.zenretec.myfood.features.program.model.DishCountUiModel
import com.zenretec.myfood.features.program.utils.ProgramUtils
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

class RepeatOrderUseCase(
    private val orderRepository: OrderRepository,
    private val programRepository: ProgramRepository,
    private val programInteractor: ProgramInteractor,
    private val regionRepository: RegionRepository,
) {
    /**
     * priceId is tried first; actualPriceId is used as a fallback only when priceId matches no
     * variant and actualPriceId is not 0.
     */
    suspend operator fun invoke(
        orderId: Int,
        programId: Int,
        priceId: Int,
        actualPriceId: Int
    ): Result<CheckoutInitialDataModel, DataError> = coroutineScope {
        // A region must already be selected: the `!!` below throws a NullPointerException when
        // getSelectedRegion returns null.
        val selectedRegion = regionRepository.getSelectedRegion()

        val initialDataResult = programInteractor.getInitialScreenData(
            programId = programId,
            regionId = selectedRegion!!.regionId
        )

        val deliveriesDeferred = async { orderRepository.getOrderDeliveries(orderId) }

        // The deliveries are awaited at once because the menu request below needs the first
        // delivery's date.
        val deliveriesResult = deliveriesDeferred.await()
        val deliveries = when (deliveriesResult) {
            is Result.Success -> deliveriesResult.data.deliveries
            is Result.Error -> return@coroutineScope Result.Error(deliveriesResult.error)
        }

        // The menu is fetched for the first delivery's date, or for today in ISO form when there
        // are no deliveries. The dishes below are dated with the same day the menu is asked for.
        val menuDate = LocalDate.now().toString()
        // The date argument is always today. Only startDate depends on the order: it is the first
        // delivery's date, or today when the order has no deliveries.
        val actualMenuResult = programRepository.getActualMenuByIdAndDate(
            departmentId = BuildConfig.DEPARTMENT_ID,
            date = menuDate,
            startDate = deliveries.firstOrNull()?.date ?: menuDate,
            programId = programId,
        )

        val dailyMeals = when (actualMenuResult) {
            is Result.Success -> {
                // Every day's items are merged into one flat list in the map's entry order, so the
                // per-day grouping is lost.
                val list =
                    actualMenuResult.data.dailyMenu.entries.map { it.value }.flatten()
                // Each dish gets today's date, an empty description and weight 0; the menu item's
                // description is used as the meal type.
                list.map { menuItem ->
                    MFDishUiModel(
                        date = menuDate,
                        imageUrl = menuItem.image,
                        description = "",
                        mealType = menuItem.description,
                        weight = 0,
                        name = menuItem.label,
                        calories = menuItem.properties.calories.parseIntSafe(),
                        proteins = menuItem.properties.proteins.parseIntSafe(),
                        fats = menuItem.properties.fats.parseIntSafe(),
                        carbons = menuItem.properties.carbons.parseIntSafe(),
                    )
                }
            }

            is Result.Error -> emptyList()
        }

        when (initialDataResult) {
            is Result.Success -> {
                val domainData = initialDataResult.data

                // first throws NoSuchElementException if programId is not among allPrograms.
                val program =
                    domainData.allPrograms.first { it.id == programId }
                val mealsCount = program.menu.mealsCount

                // Yields the chosen variant (or null) together with the priceId that is reported
                // back in the model.
                val (actualPriceData, actualPriceIdUseCase) = run {
                    val price =
                        program.variants.firstOrNull { it.priceId == priceId }
                    if (price != null) {
                        price to priceId
                    } else {
                        // The fallback lookup can also find nothing, giving a null variant paired
                        // with actualPriceId.
                        if (actualPriceId != 0) {
                            val fallbackPrice =
                                program.variants.firstOrNull { it.priceId == actualPriceId }

                            fallbackPrice to actualPriceId
                        } else {
                            (Result.Error(
                                DataError.ValidationError(
                                    "There was no current priceId in programms or actualPriceId = 0"
                                )
                            ))
                            // With no match and actualPriceId equal to 0, the variant is null and
                            // the original priceId is kept.
                            null to priceId
                        }
                    }
                }
                // Both stay null without a variant and are replaced by 0 and 0.0 when the model is
                // built.
                val length = actualPriceData?.length
                val price = actualPriceData?.price

                // Находим удобную дату
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                // The calendar must hold at least one date: first and last throw on an empty list.
                // Re-formatting through LocalDate gives ISO text, so the comparison below matches
                // the raw strings.
                val firstAvailableDate =
                    LocalDate.parse(domainData.calendarForPriceId.dates.first(), formatter).toString()
                val lastAvailableDate =
                    LocalDate.parse(domainData.calendarForPriceId.dates.last(), formatter).toString()

                val deliveryDays =
                    domainData.calendarForPriceId.dates.map { dateStr ->
                        val isCurrent = firstAvailableDate == dateStr
                        // Only the first calendar date starts selected, and no day is marked
                        // available.
                        DeliveryDayUiModel(
                            value = stringDateDomainToUi(dateStr),
                            rawValue = dateStr,
                            extraDiscount = 0f,
                            isAvailable = false,
                            isSelected = isCurrent,
                        )
                    }.toImmutableList()

                val selectedDeliveryDay = deliveryDays.firstOrNull { it.isSelected }
                // Falls back to firstAvailableDate if no day ended up selected.
                val userSelectedDate = selectedDeliveryDay?.rawValue ?: firstAvailableDate

                // Cashback comes from the modifier that matches the program and the chosen
                // variant's priceId and length; it is null when there is no variant or no such
                // modifier.
                val cashback =
                    domainData.programModifiers.filter { it.programId == programId }.find {
                        it.priceId == actualPriceData?.priceId && it.length == actualPriceData?.length
                    }?.cashback

                // DishCountUiModels
                val sameLabelPrograms =
                    domainData.allPrograms.filter { it.label == program.label }
                        .sortedBy { it.menu.mealsCount }
                // One option for each program sharing this label, in ascending meals count, with
                // the current program selected; for example programs with 3 and 5 meals give
                // options "3" and "5".
                val dishCountUiModels =
                    sameLabelPrograms
                        .map { variant ->
                            DishCountUiModel(
                                id = variant.id,
                                value = variant.menu.mealsCount,
                                displayText = variant.menu.mealsCount.toString(),
                                extraDiscount = 0.0f,
                                isAvailable = false,
                                isSelected = program.id == variant.id
                            )
                        }.toImmutableList()


                // Uses ProgramUtils to name the selected option, or the plain meals count if the
                // current program is not in the list.
                val userSelectedDishCount =
                    dishCountUiModels.firstOrNull { it.id == program.id }?.let {
                        ProgramUtils.getDishCountDisplayName(
                            it,
                            dishCountUiModels
                        )
                    }
                        ?: program.menu.mealsCount.toString()


                // Arguments are positional, so their order must follow the
                // CheckoutInitialDataModel constructor.
                val checkoutInitialDataModel = CheckoutInitialDataModel(
                    programId,
                    program.label,
                    dailyMeals.map {
                        CheckoutDish(
                            date = it.date,
                            imageUrl = it.imageUrl,
                            mealType = it.mealType,
                            description = it.description,
                            weight = it.weight,
                            name = it.name,
                            calories = it.calories,
                            proteins = it.proteins,
                            fats = it.fats,
                            carbons = it.carbons,
                        )
                    },
                    sameLabelPrograms.associate { it.id to it.variants },
                    mealsCount,
                    length ?: 0,
                    firstAvailableDate,
                    lastAvailableDate,
                    domainData.calendarForPriceId.dates,
                    userSelectedDate,
                    price ?: 0.0,
                    actualPriceIdUseCase,
                    null,
                    cashback,
                    userSelectedDishCount,
                )
                Result.Success(checkoutInitialDataModel)
            }

            is Result.Error -> Result.Error(DataError.Unknown)
        }
    }
    /**
     * Turns an ISO yyyy-MM-dd string into a Russian short weekday, day and short month, with the
     * first letter capitalised; an empty input returns an empty string.
     */
    private fun stringDateDomainToUi(inputDateString: String): String {
        if (inputDateString.isEmpty()) {
            return ""
        }

        val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val outputFormatter = DateTimeFormatter.ofPattern("E, dd MMM", Locale("ru"))
        // A non-empty string that does not match the pattern makes parse throw
        // DateTimeParseException.
        val date = LocalDate.parse(inputDateString, inputFormatter)
        val result = date.format(outputFormatter)

        return if (result.isNotEmpty()) {
            // Russian weekday names are produced in lower case, so only the first character is
            // raised with the Russian locale's title case.
            result.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale("ru")) else it.toString() }
        } else {
            result
        }
    }

    /**
     * Keeps only the digits and parses them, so "250 kcal" gives 250 and "12.5" gives 125. A
     * string with no digits, or one too large for Int, gives 0.
     */
    private fun String.parseIntSafe(): Int =
        replace("[^0-9]".toRegex(), "").toIntOrNull() ?: 0
}
