/*
 * Turns a program's domain menu, the program list and calendar date strings into the UI state of
 * the ration screen: the day selector, per-day dish cards, nutrient totals and the add-dish
 * control. map does the whole build. It first trims each day's meals to the current program's meal
 * count, then derives cards, totals and price from that trimmed data. mapSelectedDayDishesToUi and
 * calculateSummary repeat the card and total steps without the trimming, so a caller can rebuild
 * only the dishes and then feed them to the summary. The class keeps no state between calls.
 */
package com.zenretec.myfood.features.program.mapper

import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import com.zenretec.myfood.core.domain.program.model.ProgramDomain
import com.zenretec.myfood.core.ui.model.MFDishUiModel
import com.zenretec.myfood.features.program.model.AddDishUiModel
import com.zenretec.myfood.features.program.model.DaySelectorUiModel
import com.zenretec.myfood.features.program.model.RationContentUiState
import com.zenretec.myfood.features.program.model.SummaryUiModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap

class RationContentUiStateMapper {
    /**
     * A day is selected only when its string equals startDateFromPolygon exactly, so no entry is
     * selected when nothing matches and every matching duplicate is; selector ids are list
     * positions.
     */
    fun map(
        selectedDayDishes: ProgramActualMenuDomain,
        allPrograms: List<ProgramDomain>,
        currentProgram: ProgramDomain,
        calendarDates: List<String>,
        startDateFromPolygon: String,
    ): RationContentUiState {

        // Each day keeps only its first mealsCount meals, e.g. 5 meals with mealsCount 3 leaves
        // the first 3; a count of zero or less yields an empty map, so no days reach the cards at
        // all.
        val takeMealsPerDay = takeFirstMeals(
            selectedDayDishes.dailyMenu,
            currentProgram.menu.mealsCount
        )

        // Генерация daySelectorUi
        val daySelectorUi = calendarDates.mapIndexed { index, dateString ->
            DaySelectorUiModel(
                id = index,
                title = stringDateDomainToUi(dateString), // Преобразование из yyyy-MM-dd
                rawValue = dateString,
                isSelected = dateString == startDateFromPolygon,
            )
        }.toImmutableList()

        // Все блюда одного приёма пищи объединяются в одну карточку
        val dishesUi = takeMealsPerDay.mapValues { (date, meals) ->
            meals.groupBy { date }.map { (_, group) ->
                MFDishUiModel(
                    startDateFromPolygon,
                    group.firstOrNull()?.image.orEmpty(),
                    date,
                    name = group.firstOrNull()?.description.orEmpty(),
                    description = group.joinToString("\n") { it.label },
                    // Числовое значение без суффикса единиц измерения
                    calories = group.sumOf { meal ->
                        meal.properties.calories.dropLastWhile { !it.isDigit() }.toInt()
                    },
                    proteins = group.sumOf { meal ->
                        meal.properties.proteins.dropLastWhile { !it.isDigit() }.toInt()
                    },
                    fats = group.sumOf { meal ->
                        meal.properties.fats.dropLastWhile { !it.isDigit() }.toInt()
                    },
                    carbons = group.sumOf { meal ->
                        meal.properties.carbons.dropLastWhile { !it.isDigit() }.toInt()
                    }
                )
            }.toImmutableList()
        }.toImmutableMap()

        // summaryUi по всем блюдам
        val allMeals = dishesUi.values.toImmutableList().flatten()
        // Totals are taken over the trimmed cards of every day in the map, not just a single day.
        val summaryUi = SummaryUiModel(
            totalKcal = allMeals.sumOf { it.calories },
            totalProteins = allMeals.sumOf { it.proteins },
            totalFats = allMeals.sumOf { it.fats },
            totalCarbs = allMeals.sumOf { it.carbons }
        )

        // addDishUi и addDishPrice (на основе списка всех программ)
        val menuMealsCounts =
            allPrograms.map { it.menu.mealsCount }.distinct()
        // distinct does not change the min or max; with no programs both bounds fall back to 0.
        val addDishMinQuantityPerMeal = menuMealsCounts.minOrNull() ?: 0
        val addDishMaxQuantityPerMeal = menuMealsCounts.maxOrNull() ?: 0

        val addDishMealInCurrentProgram = currentProgram.menu.mealsCount

        // Цена за одно блюдо считается по следующей программе в списке
        val addDishPrice: Number =
            allPrograms.getOrNull(allPrograms.indexOf(currentProgram) + 1)?.let { nextProgram ->
                nextProgram.variants.minByOrNull { it.length }?.let { variant ->
                    variant.price / variant.length / nextProgram.menu.mealsCount // Цена за одно блюдо
                }
            } ?: 0


        // addDishPrice comes from the program right after currentProgram in allPrograms, using its
        // shortest variant: price 14000, length 7 and mealsCount 5 give 14000 / 7 / 5 = 400. If
        // currentProgram is last the price is 0; if it is absent, indexOf gives -1 and the first
        // program is used. toInt drops any fraction.
        val addDishUi = AddDishUiModel(
            title = "Добавить блюдо",
            priceText = addDishPrice.toInt()
                .toString(),
            currentCount = addDishMealInCurrentProgram,
            minCount = addDishMinQuantityPerMeal,
            maxCount = addDishMaxQuantityPerMeal
        )

        return RationContentUiState(
            title = "Меню",
            daySelectors = daySelectorUi,
            selectedDayDishes = dishesUi,
            summary = summaryUi,
            addDishModel = addDishUi,
        )
    }

    fun mapSelectedDayDishesToUi(
        selectedDayDishes: ProgramActualMenuDomain,
        startDate: String,
    ): ImmutableMap<String, ImmutableList<MFDishUiModel>> {

        val daysDishes = selectedDayDishes.dailyMenu


        // groupBy keys on the outer date, so all meals of a day form one group and give one card
        // per day, the same as in map. The card's name and image come from the first meal, and its
        // labels are joined line by line. Each nutrient string loses its trailing non-digits, so
        // "250 ккал" becomes "250", and is then parsed with toInt. That parse throws
        // NumberFormatException for values such as "12.5 г" or ones with no digits. Unlike map, no
        // meal-count limit is applied here.
        return daysDishes.mapValues { (date, meals) ->
            meals.groupBy { date }.map { (_, group) ->
                MFDishUiModel(
                    startDate,
                    group.firstOrNull()?.image.orEmpty(),
                    date,
                    name = group.firstOrNull()?.description.orEmpty(),
                    description = group.joinToString("\n") { it.label },
                    calories = group.sumOf { meal ->
                        meal.properties.calories.dropLastWhile { !it.isDigit() }.toInt()
                    },
                    proteins = group.sumOf { meal ->
                        meal.properties.proteins.dropLastWhile { !it.isDigit() }.toInt()
                    },
                    fats = group.sumOf { meal ->
                        meal.properties.fats.dropLastWhile { !it.isDigit() }.toInt()
                    },
                    carbons = group.sumOf { meal ->
                        meal.properties.carbons.dropLastWhile { !it.isDigit() }.toInt()
                    }
                )
            }.toImmutableList()
        }.toImmutableMap()
    }

    fun calculateSummary(
        selectedDayDishes: ImmutableMap<String, ImmutableList<MFDishUiModel>>,
    ): SummaryUiModel {
        // An empty map gives 0 for all four totals.
        val allMeals = selectedDayDishes.values.flatten()
        return SummaryUiModel(
            totalKcal = allMeals.sumOf { it.calories },
            totalProteins = allMeals.sumOf { it.proteins },
            totalFats = allMeals.sumOf { it.fats },
            totalCarbs = allMeals.sumOf { it.carbons }
        )
    }

    private fun stringDateDomainToUi(inputDateString: String): String {
        // Non-empty input must match yyyy-MM-dd exactly, otherwise LocalDate.parse throws
        // DateTimeParseException.
        if (inputDateString.isEmpty()) return ""
        // 1. ОПРЕДЕЛЯЕМ ФОРМАТ ВХОДЯЩЕЙ СТРОКИ (например, "2025-05-14")
        val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // 2. ОПРЕДЕЛЯЕМ ЖЕЛАЕМЫЙ ФОРМАТ ДЛЯ ВЫВОДА (например, "Ср, 14 мая")
        //    Используем Locale("ru") для русских аббревиатур
        val outputFormatter = DateTimeFormatter.ofPattern("E, dd MMM", Locale("ru"))

        val localDate = LocalDate.parse(inputDateString, inputFormatter)
        val formattedDateString = localDate.format(outputFormatter)
        // Делаем первый символ заглавным для дня недели, если E дает в нижнем регистре (зависит от Locale)
        return formattedDateString.replaceFirstChar {
            // Only the first character is changed, to titlecase under the Russian locale; the
            // month abbreviation keeps whatever case the formatter produces.
            if (it.isLowerCase()) it.titlecase(Locale("ru")) else it.toString()
        }
    }

    // Вспомогательная функция
    private fun <K, V> takeFirstMeals(sourceMap: Map<K, List<V>>, count: Int): Map<K, List<V>> {
        if (count <= 0) return emptyMap()             // защита от нулевого/отрицательного
        return sourceMap.mapValues { (_, meals) ->
            meals.take(count)                         // берём первые N элементов
        }
    }
}
