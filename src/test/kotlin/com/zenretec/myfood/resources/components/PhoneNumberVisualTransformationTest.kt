/*
 * Checks how PhoneNumberVisualTransformation fills a mask whose '0' characters are digit slots,
 * and how its offset mapping places the cursor.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Test

class PhoneNumberVisualTransformationTest {

    private val mask = PhoneNumberVisualTransformation("(000) 000 00 00", '0')

    @Test
    fun `digits fill the mask up to the last digit typed and the cursor follows them`() {
        val full = mask.filter(AnnotatedString("9161234567"))
        assertEquals("(916) 123 45 67", full.text.text)
        // Mask characters after the last typed digit are left out, so four digits stop at "(916)
        // 1".
        assertEquals("(916) 1", mask.filter(AnnotatedString("9161")).text.text)
        assertEquals("", mask.filter(AnnotatedString("")).text.text)
        // Digits beyond the ten slots are dropped.
        assertEquals("(916) 123 45 67", mask.filter(AnnotatedString("916123456789")).text.text)
        // after "916" the cursor sits before "1", which is index 6 of "(916) 123 45 67"
        assertEquals(6, full.offsetMapping.originalToTransformed(3))
        // The end of ten digits maps to 15, the end of the full mask.
        assertEquals(15, full.offsetMapping.originalToTransformed(10))
        assertEquals(3, full.offsetMapping.transformedToOriginal(6))
    }
}
