/*
 * Small formatting helpers: Russian plural forms for a dish count, two opposite rounding rules, a
 * timestamp-based session id and +7 phone masking.
 */
package com.zenretec.myfood.core.utils

import androidx.compose.ui.text.AnnotatedString

import com.zenretec.myfood.resources.components.PhoneNumberVisualTransformation

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.random.Random

const val maskNumber = '0'

const val numberMask = "(000) 000 00 00"

const val numberCode = "+7"

/**
 * Follows the Russian plural rule. 1 and 21 give блюдо, 2-4 and 22 give блюда, and 11-14, 111 and
 * all other endings give блюд.
 */
fun pluralizedDish(count: Int): String {
    val mod100 = count % 100
    val mod10 = count % 10

    val isTeen = mod100 in 11..14
    return when {
        isTeen -> "блюд"
        mod10 == 1 -> "блюдо"
        mod10 in 2..4 -> "блюда"
        else -> "блюд"
    }
}

/**
 * Rounds half up by the fractional part, so 2.4 gives 2 and 2.5 gives 3. The inverse below swaps
 * this, so 2.4 gives 3 and 2.6 gives 2. Whole numbers are unchanged by both.
 */
fun Double.roundCustom(): Int =
    if (abs(this - floor(this)) < 0.5) {
        floor(this).toInt()
    } else {
        ceil(this).toInt()
    }
fun Double.roundCustomInverse(): Int =
    if (abs(this - floor(this)) < 0.5) {
        ceil(this).toInt()
    } else {
        floor(this).toInt()
    }

/**
 * The id is the millisecond time in base 36 followed by a base-36 number below one million. That
 * number is one to four characters long, with no separator between the two parts.
 */
fun generateSessionId(): String {
    val timestamp = System.currentTimeMillis().toString(36)
    val random = Random.nextInt(0, 1_000_000).toString(36)
    return timestamp + random
}

// Drops the leading digit of the country code and applies the mask to the rest
fun formatPhone(phone: String): String {
    // For "+7 912 345-67-89", the digits 79123456789 lose the 7, and at most the ten mask slots
    // are kept. An input with no digits after the first returns just "+7".
    val phoneRaw = phone.filter { it.isDigit() }.drop(1)

    val maskDigits = numberMask.count { it == '0' }
    val digits = phoneRaw.take(maskDigits)

    return if (digits.isEmpty()) {
        numberCode.trim()
    } else {
        numberCode +
                " " +
                PhoneNumberVisualTransformation(
                    mask = numberMask,
                    maskNumber = maskNumber
                ).filter(AnnotatedString(text = digits)).text.text
    }
}
