/*
 * Defines a fixed set of typography values for Compose text styling: font sizes, font weights,
 * letter spacing and line heights. The values sit as constants on one object, so they are created
 * once on first access and never change. The number in each name gives the value, in sp or as a
 * weight, and the names mix capital and lower-case first letters.
 */
package com.zenretec.myfood.resources.themes.tokens

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

object TypographyTokens {

    // Размеры шрифтов.
    val FontSize8: TextUnit = 8.sp
    /**
     * Below 12 sp the sizes step by 1 sp, so small captions can be set finely.
     */
    val FontSize9: TextUnit = 9.sp
    val fontSize10: TextUnit = 10.sp
    val FontSize11: TextUnit = 11.sp
    val fontSize12: TextUnit = 12.sp
    /**
     * From 12 sp the sizes step by 2 sp up to 32, then by 4 up to 64, then by 8 up to 104.
     */
    val fontSize14: TextUnit = 14.sp
    val fontSize16: TextUnit = 16.sp
    val fontSize18: TextUnit = 18.sp
    val fontSize20: TextUnit = 20.sp
    val FontSize22: TextUnit = 22.sp
    val fontSize24: TextUnit = 24.sp
    val FontSize26: TextUnit = 26.sp
    val fontSize28: TextUnit = 28.sp
    val FontSize30: TextUnit = 30.sp
    val fontSize32: TextUnit = 32.sp
    val fontSize36: TextUnit = 36.sp
    val fontSize40: TextUnit = 40.sp
    val fontSize44: TextUnit = 44.sp
    val fontSize48: TextUnit = 48.sp
    val fontSize52: TextUnit = 52.sp
    val FontSize56: TextUnit = 56.sp
    val FontSize60: TextUnit = 60.sp
    val FontSize64: TextUnit = 64.sp
    val FontSize72: TextUnit = 72.sp
    val FontSize80: TextUnit = 80.sp
    val FontSize88: TextUnit = 88.sp
    val FontSize96: TextUnit = 96.sp
    val FontSize104: TextUnit = 104.sp

    // Насыщенность шрифтов.
    val FontWeight300: FontWeight = FontWeight.W300
    /**
     * W400 is the normal weight in Compose, and the set runs from W300 (light) to W600 (semibold).
     */
    val fontWeight400: FontWeight = FontWeight.W400
    val fontWeight500: FontWeight = FontWeight.W500
    val fontWeight600: FontWeight = FontWeight.W600

    // Интервал между символами шрифта.
    val LetterSpacingInv1: TextUnit = (-1).sp
    /**
     * The Inv names hold the negative counterparts of the positive values below. The digits after
     * the prefix read as a fraction, so 075 is 0.75 and 024 is 0.24.
     */
    val LetterSpacingInv075: TextUnit = (-0.75).sp
    val LetterSpacingInv05: TextUnit = (-0.5).sp
    val LetterSpacingInv024: TextUnit = (-0.24).sp
    /**
     * Zero adds no extra space between characters.
     */
    val letterSpacing0: TextUnit = 0.sp
    val LetterSpacing05: TextUnit = 0.5.sp
    val LetterSpacing024: TextUnit = 0.24.sp
    val LetterSpacing075: TextUnit = 0.75.sp
    val LetterSpacing1: TextUnit = 1.sp

    // Высота строки шрифта.
    val LineHeight8: TextUnit = 8.sp
    /**
     * The line heights follow the same steps as the font sizes from 8 to 104 sp, but they have no
     * 9 or 11 sp entries.
     */
    val LineHeight10: TextUnit = 10.sp
    val lineHeight12: TextUnit = 12.sp
    val lineHeight14: TextUnit = 14.sp
    val LineHeight16: TextUnit = 16.sp
    val LineHeight18: TextUnit = 18.sp
    val lineHeight20: TextUnit = 20.sp
    val LineHeight22: TextUnit = 22.sp
    val lineHeight24: TextUnit = 24.sp
    val LineHeight26: TextUnit = 26.sp
    val lineHeight28: TextUnit = 28.sp
    val LineHeight30: TextUnit = 30.sp
    val lineHeight32: TextUnit = 32.sp
    val lineHeight36: TextUnit = 36.sp
    val lineHeight40: TextUnit = 40.sp
    val lineHeight44: TextUnit = 44.sp
    val lineHeight48: TextUnit = 48.sp
    val lineHeight52: TextUnit = 52.sp
    val lineHeight56: TextUnit = 56.sp
    val LineHeight60: TextUnit = 60.sp
    val LineHeight64: TextUnit = 64.sp
    val LineHeight72: TextUnit = 72.sp
    val LineHeight80: TextUnit = 80.sp
    val LineHeight88: TextUnit = 88.sp
    val LineHeight96: TextUnit = 96.sp
    val LineHeight104: TextUnit = 104.sp
}
