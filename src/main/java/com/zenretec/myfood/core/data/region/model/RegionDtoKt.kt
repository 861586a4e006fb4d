/*
 * Converts region DTOs to the domain Region, passing fields through in order and mapping a null
 * info to null.
 */
@file:JvmName("RegionDtoKt")

package com.zenretec.myfood.core.data.region.model

import com.zenretec.myfood.core.domain.region.model.Region

fun RegionDto.toDomain(): Region = Region(
    regionId,
    label,
    path,
    subdomain,
    latitude,
    longitude,
    info?.toDomain()
)

fun RegionDto.Info.toDomain(): Region.Info = Region.Info(
    phone,
    workTime,
    email,
    address
)
