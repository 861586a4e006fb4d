package com.zenretec.myfood.resources.themes.tokens

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Shared text design tokens in sp, so every value scales with the user's font size setting. Sizes
 * step by 1 up to 12, by 2 up to 32, by 4 up to 64 and by 8 up to 104.
 */
object TypographyTokens {

    // Размеры шрифтов.
    val FontSize8: TextUnit = 8.sp
    val FontSize9: TextUnit = 9.sp
    val FontSize10: TextUnit = 10.sp
    val FontSize11: TextUnit = 11.sp
    val FontSize12: TextUnit = 12.sp
    val FontSize14: TextUnit = 14.sp
    val FontSize16: TextUnit = 16.sp
    val FontSize18: TextUnit = 18.sp
    val FontSize20: TextUnit = 20.sp
    val FontSize22: TextUnit = 22.sp
    val FontSize24: TextUnit = 24.sp
    val FontSize26: TextUnit = 26.sp
    val FontSize28: TextUnit = 28.sp
    val FontSize30: TextUnit = 30.sp
    val FontSize32: TextUnit = 32.sp
    val FontSize36: TextUnit = 36.sp
    val FontSize40: TextUnit = 40.sp
    val FontSize44: TextUnit = 44.sp
    val FontSize48: TextUnit = 48.sp
    val FontSize52: TextUnit = 52.sp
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
    val FontWeight400: FontWeight = FontWeight.W400
    val FontWeight500: FontWeight = FontWeight.W500
    val FontWeight600: FontWeight = FontWeight.W600

    // Интервал между символами шрифта.
    val LetterSpacingInv1: TextUnit = (-1).sp
    val LetterSpacingInv075: TextUnit = (-0.75).sp
    val LetterSpacingInv05: TextUnit = (-0.5).sp
    val LetterSpacingInv024: TextUnit = (-0.24).sp
    val LetterSpacing0: TextUnit = 0.sp
    val LetterSpacing05: TextUnit = 0.5.sp
    val LetterSpacing024: TextUnit = 0.24.sp
    val LetterSpacing075: TextUnit = 0.75.sp
    val LetterSpacing1: TextUnit = 1.sp

    // Высота строки шрифта.
    val LineHeight8: TextUnit = 8.sp
    val LineHeight10: TextUnit = 10.sp
    val LineHeight12: TextUnit = 12.sp
    val LineHeight14: TextUnit = 14.sp
    val LineHeight16: TextUnit = 16.sp
    val LineHeight18: TextUnit = 18.sp
    val LineHeight20: TextUnit = 20.sp
    val LineHeight22: TextUnit = 22.sp
    val LineHeight24: TextUnit = 24.sp
    val LineHeight26: TextUnit = 26.sp
    val LineHeight28: TextUnit = 28.sp
    val LineHeight30: TextUnit = 30.sp
    val LineHeight32: TextUnit = 32.sp
    val LineHeight36: TextUnit = 36.sp
    val LineHeight40: TextUnit = 40.sp
    val LineHeight44: TextUnit = 44.sp
    val LineHeight48: TextUnit = 48.sp
    val LineHeight52: TextUnit = 52.sp
    val LineHeight56: TextUnit = 56.sp
    val LineHeight60: TextUnit = 60.sp
    val LineHeight64: TextUnit = 64.sp
    val LineHeight72: TextUnit = 72.sp
    val LineHeight80: TextUnit = 80.sp
    val LineHeight88: TextUnit = 88.sp
    val LineHeight96: TextUnit = 96.sp
    val LineHeight104: TextUnit = 104.sp
}
