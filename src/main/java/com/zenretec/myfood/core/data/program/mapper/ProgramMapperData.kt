package com.zenretec.myfood.core.data.program.mapper

import com.zenretec.myfood.core.data.program.model.MealDto
import com.zenretec.myfood.core.data.program.model.MealPropertiesDto
import com.zenretec.myfood.core.data.program.model.ProgramActualMenuDto
import com.zenretec.myfood.core.data.program.model.ProgramAdditionDto
import com.zenretec.myfood.core.data.program.model.ProgramDefaultsDto
import com.zenretec.myfood.core.data.program.model.ProgramDto
import com.zenretec.myfood.core.data.program.model.ProgramImagesDto
import com.zenretec.myfood.core.data.program.model.ProgramMenuDescriptionDto
import com.zenretec.myfood.core.data.program.model.ProgramModifiersCashbackDto
import com.zenretec.myfood.core.data.program.model.ProgramModifiersDto
import com.zenretec.myfood.core.data.program.model.ProgramVariantsDto
import com.zenretec.myfood.core.domain.program.model.MealDomain
import com.zenretec.myfood.core.domain.program.model.MealPropertiesDomain
import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import com.zenretec.myfood.core.domain.program.model.ProgramAdditionDomain
import com.zenretec.myfood.core.domain.program.model.ProgramDefaultsDomain
import com.zenretec.myfood.core.domain.program.model.ProgramDomain
import com.zenretec.myfood.core.domain.program.model.ProgramImagesDomain
import com.zenretec.myfood.core.domain.program.model.ProgramMenuDescriptionDomain
import com.zenretec.myfood.core.domain.program.model.ProgramModifiersCashbackDomain
import com.zenretec.myfood.core.domain.program.model.ProgramModifiersDomain
import com.zenretec.myfood.core.domain.program.model.ProgramVariantsDomain

/**
 * Lists are mapped element by element in their original order, so an empty images or variants list
 * yields an empty domain list. The nested addition and menu objects are converted by the functions
 * below.
 */
fun ProgramDto.toDomain() = ProgramDomain(
    id = id,
    label = label,
    slogan = slogan,
    calories = calories,
    promoText = promoText,
    parentProgram = parentProgram,
    images = images.map(ProgramImagesDto::toDomain),
    variants = variants.map(ProgramVariantsDto::toDomain),
    addition = addition.toDomain(),
    menu = menu.toDomain()
)

fun ProgramImagesDto.toDomain() = ProgramImagesDomain(
    imageUrl = imageUrl,
    imageUrl2x = imageUrl2x
)

fun ProgramVariantsDto.toDomain() = ProgramVariantsDomain(
    priceId = priceId,
    price = price,
    length = length,
    deliveryPeriod = deliveryPeriod
)

fun ProgramAdditionDto.toDomain() = ProgramAdditionDomain(
    noFish = noFish,
    dairyFree = dairyFree
)

fun ProgramMenuDescriptionDto.toDomain() = ProgramMenuDescriptionDomain(
    id = id,
    mealsCount = mealsCount
)

/**
 * Each cashback entry is converted separately, keeping order and duplicates. The scalar fields are
 * copied unchanged.
 */
fun ProgramModifiersDto.toDomain() = ProgramModifiersDomain(
    dolyami = dolyami,
    haveCheatMeal = haveCheatMeal,
    programId = programId,
    priceId = priceId,
    length = length,
    discount = discount,
    cashback = cashback.map(ProgramModifiersCashbackDto::toDomain)
)

fun ProgramModifiersCashbackDto.toDomain() = ProgramModifiersCashbackDomain(
    paymentType = paymentType,
    type = type,
    value = value
)

/**
 * Every key of data is kept as is, and only the meal lists are converted. For example, a map with
 * two keys holding three meals each becomes a map with the same two keys and three MealDomain
 * values under each.
 */
fun ProgramActualMenuDto.toDomain() = ProgramActualMenuDomain(
    dailyMenu = data.mapValues { (_, mealsList) -> mealsList.map { it.toDomain() } }
)

/**
 * A null image becomes an empty string, so MealDomain never receives null from here. Label and
 * description are already non-null in MealDto, and the properties are converted by the nutrient
 * mapper below.
 */
fun MealDto.toDomain() = MealDomain(
    image = image ?: "",
    label = label,
    description = description,
    properties = properties.toDomain()
)

fun ProgramDefaultsDto.toDomain() = ProgramDefaultsDomain(
    programLength = programLength,
    programId = programId
)

/**
 * The nutrient values are copied unchanged, with no unit conversion and no computed totals.
 */
fun MealPropertiesDto.toDomain() = MealPropertiesDomain(
    calories = calories,
    fats = fats,
    carbons = carbons,
    proteins = proteins
)
