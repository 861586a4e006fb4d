/*
 * Builds the app's fixed set of Compose TextStyle values in display, headline, title, label and
 * body tiers, all drawn in one bundled font family with four weights. Every size, line height,
 * weight and letter spacing is read from TypographyTokens, so this object only pairs those raw
 * values and adds the font family. A change to one token therefore reaches every style that uses
 * it. The styles are plain vals, built once when the object is first accessed, and none of them
 * sets a color.
 */
package com.zenretec.myfood.resources.themes.tokens

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.zenretec.myfood.R

/**
 * Kotlin initializes an object's properties in declaration order, so the font family must stay
 * above every style that reads it. Each style passes it as fontFamily, and Compose picks among its
 * four font files by the weight the style requests.
 */
object TextTokens {

    // Graphik LCG font family
    private val FontFamilyGraphicLCG = FontFamily(
        Font(R.font.graphik_lcg_regular, FontWeight.Normal),
        Font(R.font.graphik_lcg_medium, FontWeight.Medium),
        Font(R.font.graphik_lcg_semibold, FontWeight.SemiBold),
        Font(R.font.graphik_lcg_bold, FontWeight.Bold)
    )

    // DISPLAY
    val displayXl = TextStyle(
        fontSize = TypographyTokens.fontSize52,
        lineHeight = TypographyTokens.lineHeight56,
        fontWeight = TypographyTokens.fontWeight600,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    /**
     * Display styles all use fontWeight600 and letterSpacing0. Only the size and line-height token
     * pair tells displayXl, displayLg, displayMd and displaySm apart.
     */
    val displayLg = TextStyle(
        fontSize = TypographyTokens.fontSize48,
        lineHeight = TypographyTokens.lineHeight52,
        fontWeight = TypographyTokens.fontWeight600,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    val displayMd = TextStyle(
        fontSize = TypographyTokens.fontSize44,
        lineHeight = TypographyTokens.lineHeight48,
        fontWeight = TypographyTokens.fontWeight600,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    val displaySm = TextStyle(
        fontSize = TypographyTokens.fontSize40,
        lineHeight = TypographyTokens.lineHeight44,
        fontWeight = TypographyTokens.fontWeight600,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    // HEADLINE
    val headlineLg = TextStyle(
        fontSize = TypographyTokens.fontSize36,
        lineHeight = TypographyTokens.lineHeight40,
        fontWeight = TypographyTokens.fontWeight600,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    /**
     * Headline styles use the same fontWeight600 token as the display tier. Headline and display
     * therefore differ only in their size and line-height tokens, so giving one tier its own
     * weight means swapping the token here.
     */
    val headlineMd = TextStyle(
        fontSize = TypographyTokens.fontSize32,
        lineHeight = TypographyTokens.lineHeight36,
        fontWeight = TypographyTokens.fontWeight600,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    val headlineSm = TextStyle(
        fontSize = TypographyTokens.fontSize28,
        lineHeight = TypographyTokens.lineHeight32,
        fontWeight = TypographyTokens.fontWeight600,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    // TITLE
    val titleLg = TextStyle(
        fontSize = TypographyTokens.fontSize24,
        lineHeight = TypographyTokens.lineHeight28,
        fontWeight = TypographyTokens.fontWeight600,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    /**
     * Title styles also use fontWeight600, which makes three tiers in a row that share one weight
     * token. A change to that token in TypographyTokens restyles all of them at once.
     */
    val titleMd = TextStyle(
        fontSize = TypographyTokens.fontSize20,
        lineHeight = TypographyTokens.lineHeight24,
        fontWeight = TypographyTokens.fontWeight600,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    /**
     * titleSm uses lineHeight20, the same line-height token as labelLg, labelMd, bodyLg and
     * bodyMd, so editing that token moves all five styles.
     */
    val titleSm = TextStyle(
        fontSize = TypographyTokens.fontSize18,
        lineHeight = TypographyTokens.lineHeight20,
        fontWeight = TypographyTokens.fontWeight600,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    // LABEL
    val labelLg = TextStyle(
        fontSize = TypographyTokens.fontSize16,
        lineHeight = TypographyTokens.lineHeight20,
        fontWeight = TypographyTokens.fontWeight500,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    /**
     * labelMd matches bodyMd in its size and line-height tokens. fontWeight500 versus
     * fontWeight400 is the only difference, and that same gap separates every label style from its
     * body counterpart.
     */
    val labelMd = TextStyle(
        fontSize = TypographyTokens.fontSize14,
        lineHeight = TypographyTokens.lineHeight20,
        fontWeight = TypographyTokens.fontWeight500,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    val labelSm = TextStyle(
        fontSize = TypographyTokens.fontSize12,
        lineHeight = TypographyTokens.lineHeight14,
        fontWeight = TypographyTokens.fontWeight500,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    /**
     * labelXs pairs fontSize10 with lineHeight12, the smallest pair used in this object. labelSm
     * and bodySm share the next pair up, fontSize12 with lineHeight14.
     */
    val labelXs = TextStyle(
        fontSize = TypographyTokens.fontSize10,
        lineHeight = TypographyTokens.lineHeight12,
        fontWeight = TypographyTokens.fontWeight500,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    // BODY
    val bodyLg = TextStyle(
        fontSize = TypographyTokens.fontSize16,
        lineHeight = TypographyTokens.lineHeight20,
        fontWeight = TypographyTokens.fontWeight400,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    /**
     * Body styles take fontWeight400, the lowest-named weight token used here, against the 500 of
     * labels and the 600 of every other tier.
     */
    val bodyMd = TextStyle(
        fontSize = TypographyTokens.fontSize14,
        lineHeight = TypographyTokens.lineHeight20,
        fontWeight = TypographyTokens.fontWeight400,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    val bodySm = TextStyle(
        fontSize = TypographyTokens.fontSize12,
        lineHeight = TypographyTokens.lineHeight14,
        fontWeight = TypographyTokens.fontWeight400,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )

    /**
     * bodyXs and labelXs are identical apart from the weight token, so switching between them
     * changes only stroke weight, not size or line spacing.
     */
    val bodyXs = TextStyle(
        fontSize = TypographyTokens.fontSize10,
        lineHeight = TypographyTokens.lineHeight12,
        fontWeight = TypographyTokens.fontWeight400,
        fontFamily = FontFamilyGraphicLCG,
        letterSpacing = TypographyTokens.letterSpacing0
    )
}
