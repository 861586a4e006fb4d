/*
 * Splits a whole-number price into four instalments two weeks apart, starting today, and pairs
 * each amount with a Russian date label and a grouped rouble string.
 */
package com.zenretec.myfood.features.dolyame.utils

import java.text.NumberFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

fun calculateDolyameSchedule(price: Int): List<DolyamePayment> {
    val today = LocalDate.now()

    val dateFmt = DateTimeFormatter.ofPattern("d MMM", Locale("ru"))

    val numberFmt = NumberFormat.getInstance(Locale("ru")).apply {
        maximumFractionDigits = 0
        isGroupingUsed = true
    }

    // Сумма делится на 4 платежа, остаток добавляется к последнему
    val base = price / 4
    // Integer division drops the remainder, which goes to the last payment, so the four always add
    // up to the price; for 1001 this gives 250, 250, 250, 251.
    val rest = price % 4

    val amounts = listOf(
        base,
        base,
        base,
        base + rest
    )

    // The first label is fixed text, and the later ones fall 14, 28 and 42 days from today.
    val dates = listOf(
        "Сегодня",
        today.plusDays(14).format(dateFmt),
        today.plusDays(28).format(dateFmt),
        today.plusDays(42).format(dateFmt)
    )

    return amounts.mapIndexed { i, amt ->
        DolyamePayment(
            dateLabel = dates[i],
            amount = amt,
            formattedAmount = "${numberFmt.format(amt)} ₽"
        )
    }
}
