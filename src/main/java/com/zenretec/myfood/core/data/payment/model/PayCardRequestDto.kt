/*
 * Body of the card payment call, naming the department and the order charged.
 */
package com.zenretec.myfood.core.data.payment.model

data class PayCardRequestDto(
    val departmentId: Int,
    val orderId: Int
)
