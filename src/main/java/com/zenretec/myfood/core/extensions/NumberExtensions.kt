/*
 * Formats with no decimals and turns comma group separators into spaces: 1234567 becomes "1 234
 * 567".
 */
package com.zenretec.myfood.core.extensions

import java.text.DecimalFormat

fun Number.formatWithSpaces(): String {
    val formatter = DecimalFormat("#,###")
    return formatter.format(this).replace(",", " ")
}
