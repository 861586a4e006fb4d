/*
 * Hides the bottom sheet, suspending until it is hidden, then signals dismissal.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.material3.SheetState

suspend fun hideSheetAndDismiss(
    sheetState: SheetState,
    onDismissRequest: () -> Unit
) {
    sheetState.hide()
    onDismissRequest()
}
