package com.zenretec.myfood.core.data.payment.model

import com.zenretec.myfood.core.domain.payment.model.PaymentCard

// Конвертор DTO -> Domain Model
fun PaymentCardDto.toDomain(): PaymentCard {
    // Any positive isDefault counts as true, so 2 gives true, while 0 or negative gives false.
    return PaymentCard(
        id = this.id,
        firstDigits = this.firstDigits,
        lastDigits = this.lastDigits,
        isDefault = this.isDefault > 0, // Тут превращаем Int в Boolean
        logo = this.logo
    )
}
