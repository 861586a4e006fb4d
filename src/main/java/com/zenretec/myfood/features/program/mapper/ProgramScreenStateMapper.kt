/*
 * Builds the program screen state and the matching checkout seed data for one program id from a
 * loaded ProgramData, and formats delivery dates for display. map selects the program, its price
 * modifiers, its first variant as the default, and the sibling programs sharing its label, ordered
 * by meals count. It hands ration content to RationContentUiStateMapper, then derives the
 * day-count, dish-count and delivery-day lists that feed both returned objects.
 * mapDatesToDeliveryDayUiModels rebuilds the delivery-day list for a new selection, formatting
 * dates through the same stringDateDomainToUi helper, which expects "yyyy-MM-dd" input.
 */
package com.zenretec.myfood.features.program.mapper

import com.zenretec.myfood.features.program.domain.ProgramData
import com.zenretec.myfood.features.program.model.CheckoutDish
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import com.zenretec.myfood.features.program.model.DayCountUiModel
import com.zenretec.myfood.features.program.model.DeliveryDayUiModel
import com.zenretec.myfood.features.program.model.DishCountUiModel
import com.zenretec.myfood.features.program.model.ProgramScreenState
import com.zenretec.myfood.features.program.utils.ProgramUtils
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Apart from the injected ration mapper the class keeps no state, so separate calls do not affect
 * each other.
 */
class ProgramScreenStateMapper(
    private val rationContentUiStateMapper: RationContentUiStateMapper
) {

    /**
     * Preconditions: the id must exist in allPrograms, the program must have at least one variant
     * and the calendar must have at least one date. Otherwise first() throws
     * NoSuchElementException. Dates that don't match yyyy-MM-dd throw DateTimeParseException.
     */
    fun map(programId: Int, backgroundColor: Long, initialProgramData: ProgramData): Pair<ProgramScreenState.Show, CheckoutInitialDataModel> {
        val program =
            initialProgramData.allPrograms.first { program -> program.id == programId }
        val programModifier =
            initialProgramData.programModifiers.filter { programModifiers -> programModifiers.programId == programId }
        // The first variant acts as the default, and its price, priceId, length and deliveryPeriod
        // drive both the shown price and the checkout data.
        val defaultVariant = program.variants.first()
        val formatterForSelectedDay = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // Parsing and then calling toString yields ISO yyyy-MM-dd, so for well-formed input
        // firstDelivery equals the raw first calendar string. The isSelected comparison in
        // deliveryDayUiModels relies on that equality.
        val firstDelivery =
            LocalDate.parse(initialProgramData.calendarForPriceId.dates.first(), formatterForSelectedDay).toString()
        val lastDelivery =
            LocalDate.parse(initialProgramData.calendarForPriceId.dates.last(), formatterForSelectedDay).toString()
        val currentLabel = initialProgramData.allPrograms.first { it.id == programId }.label
        // The current program is always in this list. sortedBy is stable, so programs with equal
        // mealsCount keep their source order.
        val allCurrentProgram = initialProgramData.allPrograms.filter { program ->
            program.label == currentLabel
        }.sortedBy { program ->
            program.menu.mealsCount
        }
        val rationContentUiState = rationContentUiStateMapper.map(
            selectedDayDishes = initialProgramData.selectedDayDishes,
            allPrograms = allCurrentProgram,
            currentProgram = program,
            calendarDates = initialProgramData.calendarForPriceId.dates,
            startDateFromPolygon = firstDelivery
        )
        // Each variant gets one entry. The inner programModifier shadows the outer list and is the
        // modifier whose priceId matches the variant; when none matches, the discount is 0f and
        // the flag is false. Every variant sharing the default's priceId is marked selected.
        val dayCountUiModels = program.variants.map { programVariant ->
            val programModifier = programModifier.find { it.priceId == programVariant.priceId }
            DayCountUiModel(
                programVariant.length,
                programVariant.length,
                programModifier?.discount ?: 0f,
                programModifier?.discount != null,
                defaultVariant.priceId == programVariant.priceId
            )
        }.toImmutableList()
        // Only the entry whose id equals the requested program is selected; all entries start
        // unavailable with no extra discount.
        val dishCountUiModels = allCurrentProgram.map { programDomain ->

            DishCountUiModel(
                id = programDomain.id,
                value = programDomain.menu.mealsCount,
                displayText = programDomain.menu.mealsCount.toString(),
                extraDiscount = 0f,
                isAvailable = false,
                isSelected = program.id == programDomain.id
            )
        }.toImmutableList()
        // Every entry whose raw string equals firstDelivery is selected, which is normally just
        // the first calendar date.
        val deliveryDayUiModels = initialProgramData.calendarForPriceId.dates.map { day ->
            DeliveryDayUiModel(
                value = stringDateDomainToUi(day),
                rawValue = day,
                extraDiscount = 0f,
                isAvailable = false,
                isSelected = firstDelivery == day
            )
        }.toImmutableList()
        val programScreenState = ProgramScreenState.Show(
            isUserLogged = initialProgramData.isUserLogged,
            backgroundColor = backgroundColor,
            titleText = program.slogan ?: "Вкуснота!",
            bonusCount = initialProgramData.bonusCount,
            oldPriceCount = null,
            currentPriceCount = defaultVariant.price.toFloat(),
            untilTime = initialProgramData.untilTime,
            isSummaryButtonEnabled = true,
            carouselImageUrlList = initialProgramData.carousel.toImmutableList(),
            rationState = rationContentUiState,
            programDaysList = dayCountUiModels,
            programDishCountList = dishCountUiModels,
            deliveryDaysList = deliveryDayUiModels,
            startDate = firstDelivery,
            endFirstDeliveryDate = lastDelivery,
            availableDates = initialProgramData.calendarForPriceId.dates.toImmutableList(),
            selectedDeliveryDate = deliveryDayUiModels.get(0).rawValue,
            deliveryPeriod = defaultVariant.deliveryPeriod,
            mealsCount = program.menu.mealsCount,
            programLabel = program.label
        )
        // The dish list flattens the per-day dishes from the ration state into CheckoutDish
        // copies. The variants map keeps the ascending meals-count order of allCurrentProgram,
        // because associate builds an insertion-ordered map. Cashback is set only when a modifier
        // matches both the default priceId and length, and is null otherwise. The display name
        // falls back to the meals count text when the program is absent from dishCountUiModels.
        val additionalData = CheckoutInitialDataModel(
            programId = program.id,
            label = currentLabel,
            dishList = rationContentUiState.selectedDayDishes.values.flatten().map { dishUiModel ->
                CheckoutDish(
                    date = dishUiModel.date,
                    imageUrl = dishUiModel.imageUrl,
                    mealType = dishUiModel.mealType,
                    description = dishUiModel.description,
                    weight = dishUiModel.weight,
                    name = dishUiModel.name,
                    calories = dishUiModel.calories,
                    proteins = dishUiModel.proteins,
                    fats = dishUiModel.fats,
                    carbons = dishUiModel.carbons
                )
            },
            variantsProgramIdSortedByMealsCount = allCurrentProgram.associate { program -> program.id to program.variants },
            mealsCount = program.menu.mealsCount,
            programLength = defaultVariant.length,
            startDate = firstDelivery,
            endFirstDeliveryDate = lastDelivery,
            deliveryDateList = initialProgramData.calendarForPriceId.dates,
            selectedDeliveryDate = deliveryDayUiModels.firstOrNull { it.isSelected }?.rawValue ?: firstDelivery,
            price = defaultVariant.price,
            priceId = defaultVariant.priceId,
            priceOld = 10000,
            cashback = programModifier.firstOrNull { modifier ->
                modifier.priceId == defaultVariant.priceId && modifier.length == defaultVariant.length
            }?.cashback,
            programDishCountDisplayName = dishCountUiModels.firstOrNull { it.id == program.id }?.let { dishCountUiModel ->
                ProgramUtils.getDishCountDisplayName(
                    currentDishCount = dishCountUiModel,
                    dishCountList = dishCountUiModels
                )
            } ?: program.menu.mealsCount.toString()
        )
        return Pair(programScreenState, additionalData)
    }

    /**
     * Used to rebuild the list when the selection changes. A null selectedDate leaves every entry
     * unselected, and duplicate dates equal to it are all selected.
     */
    fun mapDatesToDeliveryDayUiModels(
        dates: List<String>,
        selectedDate: String?
    ): ImmutableList<DeliveryDayUiModel> {
        return dates.map { day ->
            DeliveryDayUiModel(
                value = stringDateDomainToUi(day),
                rawValue = day,
                extraDiscount = 0f,
                isAvailable = false,
                isSelected = selectedDate == day
            )
        }.toImmutableList()
    }

    /**
     * An empty string short-circuits to an empty result instead of failing in LocalDate.parse.
     */
    private fun stringDateDomainToUi(inputDateString: String): String {
        if (inputDateString.isEmpty()) {
            return ""
        }
        // 1. Определяем форматтер для исходной строки "yyyy-MM-dd"
        val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // 2. Определяем форматтер для итоговой строки
        val outputFormatter = DateTimeFormatter.ofPattern("E, dd MMM", Locale.forLanguageTag("ru"))
        // "E, dd MMM" in the Russian locale gives a short weekday, a two-digit day and an
        // abbreviated month name. Russian weekday names come out lowercase, hence the
        // capitalisation below.
        val formattedDate = LocalDate.parse(inputDateString, inputFormatter)
            .format(outputFormatter)
        // Only the first character is titlecased, and a first character that is not lowercase is
        // kept as is.
        return formattedDate.replaceFirstChar { char ->
            if (char.isLowerCase()) char.titlecase(Locale.forLanguageTag("ru")) else char.toString()
        }
    }
}
