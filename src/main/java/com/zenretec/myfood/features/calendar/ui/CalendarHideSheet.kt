/*
 * Suspends until the sheet's hide animation finishes, and only then calls onCloseClick.
 */
package com.zenretec.myfood.features.calendar.ui

import androidx.compose.material3.SheetState

internal suspend fun hideSheet(
    sheetState: SheetState,
    onCloseClick: () -> Unit
) {
    sheetState.hide()
    onCloseClick()
}
