/*
 * Builds the default typography by copying each text style from TextTokens into the slot of the
 * same name: four display, three headline, three title, four label and four body styles.
 * MFoodTheme uses it when no typography argument is passed.
 */
package com.zenretec.myfood.resources.themes

import com.zenretec.myfood.resources.themes.tokens.TextTokens

val DefaultTypography = MFoodTypography(
    displayXl = TextTokens.displayXl,
    displayLg = TextTokens.displayLg,
    displayMd = TextTokens.displayMd,
    displaySm = TextTokens.displaySm,

    headlineLg = TextTokens.headlineLg,
    headlineMd = TextTokens.headlineMd,
    headlineSm = TextTokens.headlineSm,

    titleLg = TextTokens.titleLg,
    titleMd = TextTokens.titleMd,
    titleSm = TextTokens.titleSm,

    labelLg = TextTokens.labelLg,
    labelMd = TextTokens.labelMd,
    labelSm = TextTokens.labelSm,
    labelXs = TextTokens.labelXs,

    bodyLg = TextTokens.bodyLg,
    bodyMd = TextTokens.bodyMd,
    bodySm = TextTokens.bodySm,
    bodyXs = TextTokens.bodyXs
)
