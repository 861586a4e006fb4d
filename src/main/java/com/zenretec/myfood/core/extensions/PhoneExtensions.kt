/*
 * Formats phone strings for display: both properties go through formatPhone and differ only in
 * whether the middle digit groups are masked.
 */
package com.zenretec.myfood.core.extensions

val String.formattedPhone: String
    get() = formatPhone(this, maskMiddle = false)

val String.formattedPhoneWithMask: String
    get() = formatPhone(this, maskMiddle = true)

private fun formatPhone(phone: String, maskMiddle: Boolean): String {
    val digits = phone.filter { it.isDigit() }

    if (digits.length < 10) return phone

    // Example: "8 912 345-67-89" gives digits 89123456789, country code 8 and city 912, so "+8
    // (912) 345-67-89" or masked "+8 (912) *** ** 89"; exactly ten digits leave the country code
    // empty.
    val last10Digits = digits.takeLast(10)
    val countryCode = digits.dropLast(10)

    val cityCode = last10Digits.substring(0, 3)
    val firstGroup = last10Digits.substring(3, 6)
    val secondGroup = last10Digits.substring(6, 8)
    val thirdGroup = last10Digits.substring(8, 10)

    val formatted = "+$countryCode ($cityCode) "

    return if (maskMiddle) {
        "$formatted*** ** $thirdGroup"
    } else {
        "$formatted$firstGroup-$secondGroup-$thirdGroup"
    }
}
