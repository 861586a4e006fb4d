/*
 * Converts Gson-parsed banner DTOs into domain models, with one extension function per type. The
 * pagination mapper maps each banner, the banner mapper maps its action and header options, and
 * the action mapper maps its button, which maps its position. So one call on a page walks the
 * whole tree. Every mapper logs its input and its result at debug level under one tag.
 */
package com.zenretec.myfood.core.data.banner.mapper

import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.zenretec.myfood.core.data.banner.model.BannerActionBtnDto
import com.zenretec.myfood.core.data.banner.model.BannerActionBtnPositionDto
import com.zenretec.myfood.core.data.banner.model.BannerActionDto
import com.zenretec.myfood.core.data.banner.model.BannerDto
import com.zenretec.myfood.core.data.banner.model.BannerHeaderOptionsDto
import com.zenretec.myfood.core.data.banner.model.BannersPaginationDto
import com.zenretec.myfood.core.domain.banner.model.BannerActionBtnDomain
import com.zenretec.myfood.core.domain.banner.model.BannerActionBtnPositionDomain
import com.zenretec.myfood.core.domain.banner.model.BannerActionDomain
import com.zenretec.myfood.core.domain.banner.model.BannerDomain
import com.zenretec.myfood.core.domain.banner.model.BannerHeaderOptionsDomain
import com.zenretec.myfood.core.domain.banner.model.BannersPaginationDomain

/**
 * Shared tag for all debug logs below, so converting a whole page can be filtered as one stream.
 */
private const val LOG_TAG = "Banner"

fun BannerActionBtnPositionDto.mapToDomain(): BannerActionBtnPositionDomain {
    Log.d(LOG_TAG, "BannerActionBtnPositionDto: $this")
    val res = BannerActionBtnPositionDomain(
        x = x,
        y = y
    )
    Log.d(LOG_TAG, "Dto to BannerActionBtnPositionDomain: $res")
    return res
}

fun BannerActionBtnDto.mapToDomain(): BannerActionBtnDomain {
    Log.d(LOG_TAG, "BannerActionBtnDto: $this")
    // A missing position stays null instead of failing; a present one is converted through the
    // position mapper.
    val res = BannerActionBtnDomain(
        image = image,
        image2x = image2x,
        fillColor = fillColor,
        textColor = textColor,
        text = text,
        position = position?.mapToDomain()
    )
    Log.d(LOG_TAG, "Dto to BannerActionBtnDomain: $res")
    return res
}

fun BannerActionDto.mapToDomain(): BannerActionDomain {
    Log.d(LOG_TAG, "BannerActionDto: $this")
    // buttonVisualization follows the same pattern: null stays null, otherwise it goes through the
    // button mapper.
    val res = BannerActionDomain(
        style = style,
        type = type,
        target = target,
        buttonVisualization = buttonVisualization?.mapToDomain()
    )
    Log.d(LOG_TAG, "Dto to BannerActionDomain: $res")
    return res
}

fun BannerHeaderOptionsDto.mapToDomain(): BannerHeaderOptionsDomain {
    Log.d(LOG_TAG, "BannerHeaderOptionsDto: $this")
    val res = BannerHeaderOptionsDomain(
        textColor = textColor,
        textBackground = textBackground,
        logoColor = logoColor,
        logoBackground = logoBackground
    )
    Log.d(LOG_TAG, "Dto to BannerHeaderOptionsDomain: $res")
    return res
}

// Returns the "fill" entry of the background map when it is a JSON string, otherwise null.
private fun Map<String, JsonElement>?.extractFillOrNull(): String? {
    // Both a null map and a map without a fill key fall through to null here.
    val element = this?.get("fill")
    // Only string primitives pass: for fill "abc" the result is "abc", while a number, object,
    // array or JSON null yields null.
    return if (element is JsonPrimitive && element.isString) {
        element.asString
    } else null
}

fun BannerDto.mapToDomain(): BannerDomain {
    Log.d(LOG_TAG, "BannerDto: $this")
    // The background map is reduced to its fill string and the rest is dropped; action becomes
    // null when absent, while headerOptions is mapped directly without a null check.
    val res = BannerDomain(
        altText = altText,
        place = place,
        image = image,
        image2x = image2x,
        backgroundFill = background.extractFillOrNull(),
        publicText = publicText,
        action = action?.mapToDomain(),
        order = order,
        departmentId = departmentId,
        regionId = regionId,
        showFor = showFor,
        clientCategory = clientCategory,
        publicTextColor = publicTextColor,
        headerOptions = headerOptions.mapToDomain()
    )
    Log.d(LOG_TAG, "Dto to BannerDomain: $res")
    return res
}

fun BannersPaginationDto.mapToDomain(): BannersPaginationDomain {
    Log.d(LOG_TAG, "BannersPaginationDto: $this")
    // Page, perPage and total pass through unchanged; items keep their order, and an empty list
    // gives an empty domain list.
    val res = BannersPaginationDomain(
        items = items.map { it.mapToDomain() },
        page = page,
        perPage = perPage,
        total = total
    )
    Log.d(LOG_TAG, "Dto to BannersPaginationDomain: $res")
    return res
}
