/*
 * Groups one Compose TextStyle per text role, display, headline, title, label and body in graded
 * sizes, into a single value.
 */
package com.zenretec.myfood.resources.themes

import androidx.compose.ui.text.TextStyle

/**
 * As a data class, copy can replace one style and keep the other seventeen.
 */
data class MFoodTypography(
    val displayXl: TextStyle,
    val displayLg: TextStyle,
    val displayMd: TextStyle,
    val displaySm: TextStyle,
    val headlineLg: TextStyle,
    val headlineMd: TextStyle,
    val headlineSm: TextStyle,
    val titleLg: TextStyle,
    val titleMd: TextStyle,
    val titleSm: TextStyle,
    val labelLg: TextStyle,
    val labelMd: TextStyle,
    val labelSm: TextStyle,
    val labelXs: TextStyle,
    val bodyLg: TextStyle,
    val bodyMd: TextStyle,
    val bodySm: TextStyle,
    val bodyXs: TextStyle
)
