package com.zenretec.myfood.resources.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows the digits of the text in the places of [maskNumber] in [mask], e.g. "9161234567" with
 * "(000) 000 00 00" as "(916) 123 45 67". Output stops after the last digit; extra input is cut.
 */
class PhoneNumberVisualTransformation(
    private val mask: String,
    private val maskNumber: Char,
) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        val digits = text.text.take(mask.count { it == maskNumber })
        val out = StringBuilder()
        // positions[i] is where the i-th input character lands in the output
        val positions = IntArray(digits.length)
        var i = 0
        for (c in mask) {
            if (i == digits.length) break
            if (c == maskNumber) {
                positions[i] = out.length
                out.append(digits[i++])
            } else {
                out.append(c)
            }
        }
        val mapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int =
                if (offset < digits.length) positions[offset] else out.length

            override fun transformedToOriginal(offset: Int): Int =
                positions.count { it < offset }
        }
        return TransformedText(AnnotatedString(out.toString()), mapping)
    }

    override fun equals(other: Any?) =
        other is PhoneNumberVisualTransformation && other.mask == mask && other.maskNumber == maskNumber

    override fun hashCode() = 31 * mask.hashCode() + maskNumber.hashCode()
}
