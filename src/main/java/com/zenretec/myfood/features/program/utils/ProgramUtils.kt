package com.zenretec.myfood.features.program.utils

import com.zenretec.myfood.features.program.model.DishCountUiModel
import kotlin.math.abs
import kotlin.math.floor

object ProgramUtils {
    /**
     * Получить отображаемое имя варианта блюд для программы
     * Если есть несколько вариантов с одинаковым количеством, добавляем "+" к тем, что идут в списке не первыми
     */
    fun getDishCountDisplayName(
        currentDishCount: DishCountUiModel?,
        dishCountList: List<DishCountUiModel>
    ): String {
        if (currentDishCount == null) return ""
        
        // Получаем варианты с таким же количеством блюд
        val sameDishCountOptions = dishCountList.filter { dishCount ->
            dishCount.value == currentDishCount.value
        }
        
        val hasSameCounts = sameDishCountOptions.size > 1
        
        // Находим индекс первого варианта с таким же количеством блюд
        val currentIndex = dishCountList.indexOfFirst { dishCount ->
            dishCount.value == currentDishCount.value
        }
        
        // Находим индекс текущего варианта
        val firstIndex = dishCountList.indexOf(currentDishCount)
        
        // Если есть вариант с таким же количеством блюд, стоящий в списке раньше текущего
        val isMorePriceOption = hasSameCounts && firstIndex > currentIndex
        
        return if (isMorePriceOption) {
            "${currentDishCount.value}+"
        } else {
            currentDishCount.value.toString()
        }
    }

    /**
     * Определяет правильную форму слова "бонус" для русского языка
     */
    fun getBonusPlural(count: Int): String {
        val absCount = abs(count)
        val lastTwoDigits = absCount % 100
        val lastDigit = lastTwoDigits % 10

        return when {
            // Teens are checked first, so 11–19 and 111–119 take "бонусов" even when the last
            // digit is 1–4.
            lastTwoDigits in 11..19 -> "бонусов"
            lastDigit == 1 -> "бонус"
            lastDigit in 2..4 -> "бонуса"
            else -> "бонусов"
        }
    }

    /**
     * Рассчитать количество бонусов при покупке
     */
    fun calcBonusCount(
        price: Double
    ): Int {
        // Three bonuses per full 100, rounded down: 250.0 gives 7.5, so 7.
        return floor(price.div(100).times(3)).toInt()
    }
}
