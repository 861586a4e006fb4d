/*
 * Maps a server card to the domain Card.
 */
@file:JvmName("UserCardDtoKt")

package com.zenretec.myfood.core.data.user.model

import com.zenretec.myfood.core.domain.card.model.Card

/**
 * Any positive isDefault counts as default, so 1 gives true and 0 or a negative value gives false.
 */
internal fun UserCardDto.toDomain(): Card {
    return Card(
        id = id,
        firstDigits = firstDigits,
        lastDigits = lastDigits,
        isDefault = isDefault > 0,
        logoUrl = logo
    )
}
